/*
 * One MediaPlayer is held in a static field. play and destory are synchronized on the class, and
 * the error listener takes the same lock. play prepares asynchronously and starts playback in
 * onPrepared. Completion and errors both reach the listener through onPause, and every callback
 * passes highQuality as false.
 */
package com.synero.module.ffmpeg.util;

import android.media.MediaPlayer;

/**
 * Plays one audio file at a time with MediaPlayer. play stops whatever was playing; destory
 * stops and frees the player.
 */
public class PlayEngine {

    public interface PlayListener {
        /** Playback started. */
        void onStart(boolean highQuality);

        /** Playback stopped at position ms (end of file or an error). */
        void onPause(int position, boolean highQuality);

        /**
         * percent is passed through unchanged from MediaPlayer.
         */
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    private static MediaPlayer player;

    public static synchronized void play(String path, final PlayListener listener) {
        // The previous player is released before the field is overwritten; otherwise it would keep
        // playing with no reference left.
        destory();
        final MediaPlayer mp = new MediaPlayer();
        // The player is stored before setDataSource, so the catch's destory releases this one.
        player = mp;
        try {
            mp.setDataSource(path);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    p.start();
                    if (listener != null) {
                        listener.onStart(false);
                    }
                }
            });
            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer p, int percent) {
                    if (listener != null) {
                        listener.onBufferingUpdate(p, percent);
                    }
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    if (listener != null) {
                        // The player is not released on completion. It stays in the field until
                        // the next play or destory.
                        listener.onPause(p.getCurrentPosition(), false);
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer p, int what, int extra) {
                    if (listener != null) {
                        // Errors always report position 0.
                        listener.onPause(0, false);
                    }
                    synchronized (PlayEngine.class) {
                        // Only the failed player; a newer one may have replaced it.
                        if (player == p) {
                            destory();
                        }
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion and report a second onPause.
                    return true;
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad path or a failed setup releases the player, then reports position 0.
            destory();
            if (listener != null) {
                listener.onPause(0, false);
            }
        }
    }

    public static synchronized void destory() {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (IllegalStateException ignored) {
            // Not started yet.
        }
        player.release();
        // The field is cleared so a second destory returns at the null check.
        player = null;
    }
}
