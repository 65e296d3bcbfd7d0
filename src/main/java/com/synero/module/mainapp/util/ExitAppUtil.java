/*
 * Resets the needPlayerNoWifi_tip and needPlayerNoWifi_tip_live preference flags to true, then
 * closes every activity tracked by ActivityTaskManager.
 */
package com.synero.module.mainapp.util;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.app.ActivityTaskManager;

public class ExitAppUtil {

    public static void exitApp(){
        //恢复变量
        PreferenceUtil.putBoolean(PalauApplication.getContext(),"needPlayerNoWifi_tip",true);
        PreferenceUtil.putBoolean(PalauApplication.getContext(),"needPlayerNoWifi_tip_live",true);
        ActivityTaskManager.getInstance().closeAllActivity();
    }
}
