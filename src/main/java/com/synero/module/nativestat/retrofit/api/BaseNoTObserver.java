/*
 * Pre-processes DataResult responses for statistics requests, so subclasses only implement
 * onHandleSuccess and may override onHandleError. A result with code 0 counts as success. Any
 * other code, or a stream error mapped to code "-1", becomes an ErrorMsg. The Disposable saved in
 * onSubscribe is disposed in onComplete, so onSubscribe must run first.
 */
package com.synero.module.nativestat.retrofit.api;

import android.text.TextUtils;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口观察者基类，预处理请求结果
 */
public abstract class BaseNoTObserver implements Observer<DataResult> {

    private static final String TAG = "BaseNoTObserver";

    protected BaseNoTObserver() {
    }

    /**
     * 订阅开始调用
     *
     * @param d Disposable
     */
    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    /**
     * 成功后调用，统一处理返回结果
     *
     * @param model 返回结果
     */
    @Override
    public void onNext(DataResult model) {
        if (model.getCode() == 0) {
            onHandleSuccess(model);
        } else {
            onHandleError(new ErrorMsg(model.getCode() + "", model.getMessage()));
        }
    }

    /**
     * 接口返回错误后调用，并统一预处理接口错误
     *
     * @param e Throwable
     */
    @Override
    public void onError(Throwable e) {
        LogUtils.e(TAG, "onError:" + e.toString());
        // Transport and parsing failures carry no server code, so "-1" sets them apart from codes
        // returned by the server.
        onHandleError(new ErrorMsg("-1", e.getMessage()));
    }

    //取消请求
    private Disposable mDisposable;

    /**
     * 接口请求结束后调用
     */
    @Override
    public void onComplete() {
        LogUtils.d(TAG, "onComplete");
        mDisposable.dispose();
    }

    /**
     * 接口请求成功后调用
     *
     * @param model 返回的接口数据
     */
    protected abstract void onHandleSuccess(DataResult model);

    /**
     * 接口请求出错时调用
     *
     * @param errorMsg 错误信息
     */
    protected void onHandleError(ErrorMsg errorMsg) {
        // Default handling only logs, and only when a message is present.
        if (!TextUtils.isEmpty(errorMsg.msg)) {
            LogUtils.e(TAG, "onHandleError:" + errorMsg.msg);
        }
    }
}
