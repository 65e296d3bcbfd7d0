/*
 * The player view is built in code, with no layout file. A missing "path" extra leaves an idle
 * player with nothing loaded. Back is first offered to Jzvd.backPress, which returns true when it
 * handled the press.
 */
package com.synero.module.ffmpeg.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * Plays one local or remote video full screen; started with the extra "path".
 */
public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JzvdStd player = new JzvdStd(this);
        setContentView(player);
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            // The second argument is the title, left empty.
            player.setUp(path, "");
            player.startVideo();
        }
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing releases every Jzvd video.
        Jzvd.releaseAllVideos();
    }
}
