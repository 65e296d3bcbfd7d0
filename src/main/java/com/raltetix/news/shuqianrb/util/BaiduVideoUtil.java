/*
 * Caches one instance per context, replacing it when a different context is passed. It uses that
 * context to initialise the Baidu player SDK and to start video playback.
 */
package com.raltetix.news.shuqianrb.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.cyberplayer.sdk.BCyberPlayerFactory;

public class BaiduVideoUtil {
    private static BaiduVideoUtil instance;
    private final Context context;

    private BaiduVideoUtil(Context context) {
        this.context = context;
    }

    public static BaiduVideoUtil getInstance(Context context) {
        // Compares by identity, so alternating between two activities rebuilds the instance each
        // time.
        if (instance == null || instance.context != context) {
            instance = new BaiduVideoUtil(context);
        }
        return instance;
    }

    public void checkVersion() {
        BCyberPlayerFactory.init(context);
    }

    /** Plays the video in the device's player. */
    public void playViedo(String url, String title, String shareText, String img) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        // NEW_TASK lets the start succeed when the stored context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
