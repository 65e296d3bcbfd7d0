/*
 * Sends bus favourite changes to the server as posts. Each public method names a path under
 * Constant.IP and passes key/value pairs to send. send does nothing when Constant.userId is 0 and
 * otherwise posts from a new thread.
 */
package com.raltetix.news.shuqianrb.bus.service;

import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpClientPost;

import java.util.HashMap;

/** Keeps the signed-in user's bus favourites on the server as well. */
public class RestService {

    public static void createStation(String title, String keyword) {
        send("ebus/store/createstation", "title", title, "keyword", keyword);
    }

    public static void createline(String title, String keyword, String startEndStation, String direction) {
        send("ebus/store/createline", "title", title, "keyword", keyword, "startEndStation", startEndStation,
                "direction", direction);
    }

    public static void deleteStation(String keyword) {
        send("ebus/store/deletestation", "keyword", keyword);
    }

    public static void deleteLine(String keyword) {
        send("ebus/store/deleteline", "keyword", keyword);
    }

    private static void send(final String path, final String... kv) {
        // When userId is 0, nothing is sent and nothing is queued for later.
        if (Constant.userId == 0) {
            return;
        }
        // Each call starts its own thread and ignores the result, so two calls made in a row can
        // reach the server in either order.
        new Thread() {
            public void run() {
                HashMap<String, String> p = new HashMap<String, String>();
                p.put("uid", String.valueOf(Constant.userId));
                // kv holds keys and values in turn, and a trailing key with no value is dropped,
                // so (title, A, keyword) sends only title=A. A later key overwrites an earlier
                // one, including uid.
                for (int i = 0; i + 1 < kv.length; i += 2) {
                    p.put(kv[i], kv[i + 1]);
                }
                HttpClientPost.executePost(Constant.IP + path, p, 10000, 10000);
            }
        }.start();
    }
}
