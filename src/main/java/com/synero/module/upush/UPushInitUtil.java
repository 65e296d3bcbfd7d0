package com.synero.module.upush;

import android.content.Context;

import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.Util;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * UMeng push start-up (route native://push/?act=init): initialises the SDK with the app key and
 * message secret of the manifest meta-data, then registers the device for push.
 */
public class UPushInitUtil {

    private static final String TAG = "UPushInitUtil";

    public static void init(Context context) {
        String appKey = Util.getMetaValue(context, "UMENG_APPKEY");
        String secret = Util.getMetaValue(context, "UMENG_MESSAGE_SECRET");
        UMConfigure.init(context, appKey, "default", UMConfigure.DEVICE_TYPE_PHONE, secret);
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.d(TAG, "push registered: " + deviceToken);
                Constant.deviceToken = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.d(TAG, "push register failed: " + s + " " + s1);
            }
        });
    }
}
