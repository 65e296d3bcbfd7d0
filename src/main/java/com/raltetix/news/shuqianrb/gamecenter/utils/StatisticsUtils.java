/*
 * Lazily creates one shared instance through a synchronized getter. userLogin returns at once and
 * starts a new thread per call that POSTs uname, pwd and device_token as form fields; nothing
 * reports the outcome back.
 */
package com.raltetix.news.shuqianrb.gamecenter.utils;

import android.content.Context;

import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpClientPost;

import java.util.HashMap;

/** Signs the user in to the game centre (its own statistics service). */
public class StatisticsUtils {
    private static StatisticsUtils instance;

    public static synchronized StatisticsUtils getInstance() {
        if (instance == null) {
            instance = new StatisticsUtils();
        }
        return instance;
    }

    public void userLogin(Context context, final String userName, final String password) {
        new Thread() {
            public void run() {
                HashMap<String, String> p = new HashMap<String, String>();
                p.put("uname", userName);
                p.put("pwd", password);
                // Read when the thread runs, not when userLogin is called.
                p.put("device_token", Constant.deviceId);
                HttpClientPost.executePost("http://gamecenter.example/user/login", p, 10000, 10000);
            }
        }.start();
    }
}
