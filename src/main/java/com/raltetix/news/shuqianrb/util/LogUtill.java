/*
 * Logs info and error messages under the fixed tag sztv; a null message prints as "null".
 */
package com.raltetix.news.shuqianrb.util;

import android.util.Log;

public class LogUtill {
    public static void i(String msg) {
        Log.i("sztv", String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("sztv", String.valueOf(msg));
    }
}
