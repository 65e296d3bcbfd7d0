/*
 * Logs info and error lines under the tag "gamecenter"; a null message prints as "null".
 */
package com.raltetix.news.shuqianrb.gamecenter.utils;

import android.util.Log;

public class LogUtill {
    public static void i(String msg) {
        Log.i("gamecenter", String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("gamecenter", String.valueOf(msg));
    }
}
