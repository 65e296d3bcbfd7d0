/*
 * Stand-in for the Baidu Push SDK (not served by any registry): only the members this app calls.
 * No push service is contacted; startWork logs and keeps the binding the app asked for.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager(stand-in)";
    private static int loginType;
    private static String apiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.loginType = loginType;
        PushManager.apiKey = apiKey;
        Log.d(TAG, "startWork: loginType=" + loginType + ", apiKey=" + apiKey + " (no push service)");
    }
}
