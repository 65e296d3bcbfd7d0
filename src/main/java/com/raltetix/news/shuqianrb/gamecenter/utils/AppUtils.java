/*
 * Small helpers: a blank-string test, the device tag and a short toast.
 */
package com.raltetix.news.shuqianrb.gamecenter.utils;

import android.content.Context;
import android.widget.Toast;

import com.raltetix.news.shuqianrb.util.Constant;

public class AppUtils {
    /**
     * True for null, "" and whitespace-only text such as "  ".
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The device's tag sent to the game centre. */
    public static String getOnlyTag(Context context) {
        return Constant.deviceId;
    }

    public static void showShortToast(Context context, String text) {
        // Toast needs a thread with a Looper, so call this on the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
