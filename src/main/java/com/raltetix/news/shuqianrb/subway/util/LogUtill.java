/*
 * Logs info and error messages under the tag "subway"; String.valueOf turns a null message into
 * "null".
 */
package com.raltetix.news.shuqianrb.subway.util;

import android.util.Log;

public class LogUtill {
    public static void i(String msg) {
        Log.i("subway", String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("subway", String.valueOf(msg));
    }
}
