/*
 * Calls the server's version check and push-data endpoints, both built on Constant.IP. The check
 * blocks its caller; the push report runs on its own thread and returns at once.
 */
package com.theotino.sztv.down;

import android.content.Context;

import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpClientPost;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;

import java.util.HashMap;

/** The older version's update check and push-data report. */
public class DownRestService {

    /** The update note: JSON with download_url, intro, update_level and need_update. */
    public static String getIntroText(Context context) {
        // A blocking GET that sends the running Constant.appVersion, so callers must run it off
        // the UI thread.
        return HttpConnUtil.getHttpContent(Constant.IP + "serviceapi/version/check?platform=android&version="
                + Constant.appVersion);
    }

    public static void postServicePushDatas(Context context, final String version) {
        // Runs the POST on a new thread, so it returns before the request is sent; the two 10000
        // arguments are timeouts, and no result reaches the caller.
        new Thread() {
            public void run() {
                HashMap<String, String> p = new HashMap<String, String>();
                p.put("version", version);
                p.put("deviceid", Constant.deviceId);
                HttpClientPost.executePost(Constant.IP + "serviceapi/push/datas", p, 10000, 10000);
            }
        }.start();
    }
}
