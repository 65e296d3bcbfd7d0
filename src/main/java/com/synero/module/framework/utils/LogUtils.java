package com.synero.module.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.synero.module.framework.PalauApplication;

/**
 * App log. Debug and info lines are written only by a debuggable build; warnings and errors are
 * always written.
 */
public class LogUtils {

    private static Boolean sDebuggable;

    private static boolean debuggable() {
        if (sDebuggable == null) {
            Context context = PalauApplication.getContext();
            if (context == null) {
                // Too early to know: log, and decide again on the next call.
                return true;
            }
            sDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return sDebuggable;
    }

    public static void d(String tag, String msg) {
        if (debuggable()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (debuggable()) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        if (debuggable()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
