/*
 * Re-encodes a video file into a new MP4 under Constant.PLAYER_DIR using Mp4Composer, sized to the
 * width and height of a thumbnail frame taken from the source. startCodec builds the output path
 * first, so the same path can later be handed to onSuccess. The composer then runs on its own, and
 * each listener event is forwarded to the caller's VideoCompressCallBack on the Activity's UI
 * thread. Errors thrown while setting up the job and failures reported by the composer both end in
 * onFailure.
 */
package com.synero.module.ffmpeg.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.daasuu.mp4compose.FillMode;
import com.daasuu.mp4compose.composer.Mp4Composer;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoCompressUtil {

    private static final String TAG = "VideoCompressUtil";

    public static void startCodec(final Activity context, String viedoOldPath, final VideoCompressCallBack callBack) {
        final String videoPath = getVideoFilePath();
        try {
            // The thumbnail is used only for its width and height. If creating it throws or
            // returns null, the resulting exception is caught below and reported through
            // onFailure.
            Bitmap bitmap = VideoThumbUtil.createVideoThumbnail(viedoOldPath);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            new Mp4Composer(viedoOldPath, videoPath)
                    .size(width, height)
                    .fillMode(FillMode.PRESERVE_ASPECT_FIT)
                    .videoBitrate(2048 * 1000)
                    .mute(false)
                    .listener(new Mp4Composer.Listener() {
                        @Override
                        public void onProgress(final double progress) {
                            LogUtils.d(TAG, "onProgress = " + progress);
                            // Each event is posted through runOnUiThread, so the callback runs on
                            // the Activity's UI thread whichever thread reported the event.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onProgress(progress);
                                }
                            });
                        }

                        @Override
                        public void onCompleted() {
                            LogUtils.d(TAG, "onCompleted()");
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // videoPath is the path fixed before the composer started, not
                                    // a value reported back by the composer.
                                    callBack.onSuccess(videoPath);
                                }
                            });
                        }

                        @Override
                        public void onCanceled() {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onCancel();
                                }
                            });
                        }

                        @Override
                        public void onFailed(final Exception exception) {
                            LogUtils.d(TAG, "onFailed()");
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onFailure(exception);
                                }
                            });
                        }
                    })
                    .start();
        } catch (final Exception e) {
            LogUtils.d(TAG, "onFailed()");
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(e);
                }
            });
        }

    }

    /**
     * The name is the current time formatted as yyyyMM_dd-HHmmss followed by "filter_apply.mp4",
     * so two calls within the same second produce the same path.
     */
    private static String getVideoFilePath() {
        return Constant.PLAYER_DIR + "/" + new SimpleDateFormat("yyyyMM_dd-HHmmss").format(new Date()) + "filter_apply.mp4";
    }

}
