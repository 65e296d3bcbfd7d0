/*
 * Forwards messages to LogUtils.e under the "OkHttp" tag only while the static debug flag is true,
 * which it is not by default.
 */
package com.synero.module.framework.network.utils;

import com.synero.module.framework.utils.LogUtils;

/**
 * <p>日志</p>
 */
public class L {
    private static boolean debug = false;

    public static void e(String msg) {
        if (debug)
            LogUtils.e("OkHttp", msg);
    }

}
