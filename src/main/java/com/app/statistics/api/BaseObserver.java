package com.app.statistics.api;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Plain observer of the statistics requests: subclasses override what they need and call super.
 */
public class BaseObserver<T> implements Observer<T> {

    private static final String TAG = "StatisticsObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "onError: " + e);
    }

    @Override
    public void onComplete() {
    }
}
