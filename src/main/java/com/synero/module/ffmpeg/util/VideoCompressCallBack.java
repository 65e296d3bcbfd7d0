package com.synero.module.ffmpeg.util;

/**
 * Progress and result of VideoCompressUtil.startCodec, delivered on the UI thread.
 */
public interface VideoCompressCallBack {

    /** Progress from 0 to 1. */
    void onProgress(double progress);

    /** path of the re-encoded file. */
    void onSuccess(String path);

    void onCancel();

    void onFailure(Exception e);
}
