/*
 * Receives download-start events from the X5 web view and hands only the first argument, the
 * download URL, to the DownLoadImp given at construction.
 */
package com.synero.module.share.web;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.DownloadListener;

public class MyDownLoadListener implements DownloadListener {
    private Context context;
    private DownLoadImp mDownLoadImp;

    public MyDownLoadListener(Context context, DownLoadImp downLoadImp) {
        this.context = context;
        this.mDownLoadImp = downLoadImp;
    }

    @Override
    public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
        Log.e("message", "");
        // A null handler is allowed; the event is then only logged.
        if (mDownLoadImp != null) {
            mDownLoadImp.getBlobUrl(s);
        }
    }
}
