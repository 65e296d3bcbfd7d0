/*
 * Reads and resets a stored privacy-policy result. check reports that result to PalauApplication
 * and the listener or, when no answer is stored, shows SplashPolicyViewDialog.
 */
package com.synero.module.library.widget;

import android.content.Context;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.utils.PreferenceUtil;

public class PrivacyUtil {

    public static int privacyResult(Context context){
        // Returns 0 when nothing is stored; check treats that like any value other than 1 or 2.
        return PreferenceUtil.getInt(context, "APP_Privacy_Policy_Show_Result", 0);
    }

    /**
     * 重置用户的选择
     */
    public static void reset(Context context){
        PreferenceUtil.putInt(context, "APP_Privacy_Policy_Show_Result", 0);
    }

    public static void check(Context context, SplashPolicyViewDialog.PrivacyResultListener listener){
        check(context,listener,false);
    }

    public static void check(Context context, SplashPolicyViewDialog.PrivacyResultListener listener,boolean ignoreCancel){
        int checkResult = privacyResult(context);

        switch (checkResult){
            // A stored 1 reports false and a 2 reports true, to both the application and the
            // listener; a null listener is skipped.
            case 1:
                PalauApplication.privacyChecked(false);
                if(listener!=null){
                    listener.checked(false);
                }
                break;
            case 2:
                PalauApplication.privacyChecked(true);
                if(listener!=null){
                    listener.checked(true);
                }
                break;
            default:
                // With ignoreCancel set, an unanswered state returns without notifying anyone or
                // showing the dialog; the two-argument overload passes false.
                if(ignoreCancel){
                    return;
                }
                SplashPolicyViewDialog dialog = new SplashPolicyViewDialog(context,listener);
                dialog.builder().show();
                break;

        }

    }

}
