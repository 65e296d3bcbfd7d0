/*
 * Reports a page visit, with the page id and the device id, to the server's statis endpoint on a
 * new thread.
 */
package com.raltetix.news.shuqianrb.util;

import java.util.HashMap;

public class Util {
    /** Counts a visit of an old-version page on the server. */
    public static void mainPageStatis(final String pageId) {
        new Thread() {
            public void run() {
                HashMap<String, String> p = new HashMap<String, String>();
                p.put("pageid", pageId);
                p.put("deviceid", Constant.deviceId);
                // Uses 10 s timeouts. The reply, or null on failure, is discarded and never
                // retried.
                HttpClientPost.executePost(Constant.sztvURL + "statis", p, 10000, 10000);
            }
        }.start();
    }
}
