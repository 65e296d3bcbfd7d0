package com.raltetix.news.shuqianrb.gamecenter.netUtils;

import android.content.Context;

/** Hands a request's steps on to the screen's LoadDatahandler. */
public class LoadCacheResponseLoginouthandler {
    private final LoadDatahandler handler;

    public LoadCacheResponseLoginouthandler(Context context, LoadDatahandler handler) {
        this.handler = handler;
    }

    void start() {
        handler.onStart();
    }

    void success(String data) {
        handler.onSuccess(data);
        handler.onFinish();
    }

    /** A failed request: the error, and a message for the user. */
    void failure(Throwable error) {
        handler.onFailure(String.valueOf(error), "网络连接失败，请稍后再试");
        handler.onFinish();
    }
}
