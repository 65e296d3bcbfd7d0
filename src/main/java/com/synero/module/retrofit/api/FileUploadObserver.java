package com.synero.module.retrofit.api;

import android.os.Handler;
import android.os.Looper;

import com.synero.module.framework.bean.DataResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a file upload that also reports its progress. The request body calls
 * onProgressChange while it writes the file; onProgress then gets the percentage (0-100) on the
 * main thread, once per change. A result with code 0 goes to onUpLoadSuccess with its data; any
 * other code, and any transport failure, goes to onUpLoadFail.
 */
public abstract class FileUploadObserver<T> implements Observer<DataResult<T>> {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mLastPercent = -1;
    private Disposable mDisposable;

    public FileUploadObserver() {
    }

    public abstract void onUpLoadSuccess(T t);

    public abstract void onUpLoadFail(Throwable e);

    public abstract void onProgress(int progress);

    /**
     * Called by the upload request body, from any thread, as bytes are written.
     */
    public void onProgressChange(long bytesWritten, long contentLength) {
        if (contentLength <= 0) {
            return;
        }
        final int percent = (int) Math.min(100, bytesWritten * 100 / contentLength);
        if (percent == mLastPercent) {
            return;
        }
        mLastPercent = percent;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onProgress(percent);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onProgress(percent);
                }
            });
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(DataResult<T> result) {
        if (result != null && result.getCode() == 0) {
            onUpLoadSuccess(result.getData());
        } else {
            String message = result == null ? "empty upload response"
                    : "upload refused, code " + result.getCode() + ": " + result.getMessage();
            onUpLoadFail(new IllegalStateException(message));
        }
    }

    @Override
    public void onError(Throwable e) {
        onUpLoadFail(e);
    }

    @Override
    public void onComplete() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
