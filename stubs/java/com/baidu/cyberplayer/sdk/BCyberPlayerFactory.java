/*
 * Stand-in for the Baidu CyberPlayer SDK (not served by any registry): only the members this app calls.
 * The player engine is not rebuilt; init only records that the app initialised it.
 */
package com.baidu.cyberplayer.sdk;

import android.content.Context;

public class BCyberPlayerFactory {

    private static boolean initialized;

    public static void init(Context context) {
        initialized = context != null;
    }
}
