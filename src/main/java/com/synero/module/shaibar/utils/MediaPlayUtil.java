package com.synero.module.shaibar.utils;

import android.media.MediaPlayer;

import com.synero.module.framework.utils.LogUtils;

/**
 * Plays one audio clip (file path or URL) at a time through a shared MediaPlayer.
 */
public class MediaPlayUtil {

    private static final String TAG = "MediaPlayUtil";
    private static MediaPlayUtil instance;

    private MediaPlayer mediaPlayer;

    private MediaPlayUtil() {
    }

    public static synchronized MediaPlayUtil getInstance() {
        if (instance == null) {
            instance = new MediaPlayUtil();
        }
        return instance;
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Stops what is playing and starts path; playback starts once the clip is prepared.
     */
    public void play(String path) {
        stop();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(MediaPlayer::reset);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot play " + path + ": " + e);
            mediaPlayer.reset();
        }
    }

    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "stop: " + e);
        }
        mediaPlayer.reset();
    }

    /**
     * Frees the player; the next getInstance() starts a fresh one.
     */
    public void release() {
        synchronized (MediaPlayUtil.class) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            instance = null;
        }
    }
}
