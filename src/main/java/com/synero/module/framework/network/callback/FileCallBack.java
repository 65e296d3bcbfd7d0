package com.synero.module.framework.network.callback;

import java.io.File;

import okhttp3.Call;

/**
 * Receives a download written to destFileDir/destFileName. With no file name, the last segment of
 * the address is used. All methods are called on the main thread; progress goes from 0 to 1.
 */
public abstract class FileCallBack {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public String getDestFileDir() {
        return destFileDir;
    }

    public String getDestFileName() {
        return destFileName;
    }

    public abstract void inProgress(float progress);

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(File response);
}
