/*
 * Stand-in for the UMeng share SDK (not served by any registry): only the members this app calls.
 * A plain sign-in service: getPlatformInfo answers onStart at once, then onComplete on the main
 * looper with a stand-in profile: "uid", "name" and "accessToken" (the keys the app reads), from the
 * system properties stub.umeng.uid, stub.umeng.name and stub.umeng.accessToken, with defaults.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action code reported for a profile request. */
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (platform == null) {
            listener.onError(null, ACTION_GET_PROFILE, new IllegalArgumentException("no platform"));
            return;
        }
        final Map<String, String> profile = new HashMap<>();
        profile.put("uid", System.getProperty("stub.umeng.uid", "stub-" + platform.getName() + "-uid"));
        profile.put("name", System.getProperty("stub.umeng.name", "Stand-in user"));
        profile.put("accessToken", System.getProperty("stub.umeng.accessToken", "stub-access-token"));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PROFILE, profile);
            }
        });
    }

    /** The SDK's sign-in pages answer through the activity result; this stand-in has none to read. */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }
}
