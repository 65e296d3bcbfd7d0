/*
 * Stand-in for the UMeng common SDK's UMConfigure (an outside service). Only the members this app
 * calls: it keeps the app key it was given.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey;

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }
}
