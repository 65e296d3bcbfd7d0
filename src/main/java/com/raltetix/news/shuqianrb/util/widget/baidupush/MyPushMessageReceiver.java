/*
 * Sends the push binding to the server's mcenter/push/bind endpoint as a form POST on a new thread
 * and returns at once. The binding holds the app, channel and user ids plus a numeric type.
 */
package com.raltetix.news.shuqianrb.util.widget.baidupush;

import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpClientPost;

import java.util.HashMap;

/** Binds the push channel to the signed-in user on the server. */
public class MyPushMessageReceiver {
    public static void register(final String appid, final String channelid, final String userid, final String uid,
            final int type) {
        new Thread() {
            public void run() {
                HashMap<String, String> p = new HashMap<String, String>();
                p.put("appid", appid);
                p.put("channelid", channelid);
                p.put("userid", userid);
                p.put("uid", uid);
                p.put("type", String.valueOf(type));
                // Uses 10 s timeouts. The reply, or null on failure, is discarded, so a failed
                // bind is not retried.
                HttpClientPost.executePost(Constant.IP + "mcenter/push/bind", p, 10000, 10000);
            }
        }.start();
    }
}
