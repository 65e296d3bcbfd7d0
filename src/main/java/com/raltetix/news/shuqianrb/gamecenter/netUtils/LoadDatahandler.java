package com.raltetix.news.shuqianrb.gamecenter.netUtils;

/** What a screen does with a request's answer; every step is called on the main thread. */
public class LoadDatahandler {
    public void onStart() {
    }

    public void onSuccess(String data) {
    }

    public void onFailure(String error, String message) {
    }

    public void onFinish() {
    }
}
