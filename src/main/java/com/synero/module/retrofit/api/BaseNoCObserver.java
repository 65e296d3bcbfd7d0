/*
 * Base RxJava observer for requests that have no screen context. It stores the Disposable from
 * onSubscribe, unwraps each DataResult in onNext and routes the outcome to onHandleSuccess or
 * onHandleError. A code of 0 is success. Any other code, or a transport error, becomes an ErrorMsg
 * that the default handler only logs.
 */
package com.synero.module.retrofit.api;

import android.text.TextUtils;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseNoCObserver<T> implements Observer<DataResult<T>> {
    private static final String TAG = "BaseObserver";
    private Disposable mDisposable;

    protected abstract void onHandleSuccess(T t);

    protected BaseNoCObserver() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(DataResult<T> baseResult) {
        try {
            // Handler exceptions are caught here, so a failing onHandleSuccess is only printed and
            // is not passed on to onError.
            if (baseResult.getCode() == 0) {
                onHandleSuccess(baseResult.getData());
            } else {
                onHandleError(new ErrorMsg(baseResult.getCode() + "", baseResult.getMessage()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            LogUtils.e(TAG, "onError:" + e.toString());
            // Transport failures carry code "-1" and an empty message, so the default
            // onHandleError logs nothing for them; overrides can test the code.
            onHandleError(new ErrorMsg("-1", ""));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        try {
            LogUtils.d(TAG, "onComplete");
            mDisposable.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onHandleError(ErrorMsg errorMsg) {
        try {
            if (!TextUtils.isEmpty(errorMsg.msg)) {
                LogUtils.d(TAG, "onHandleError" + errorMsg.msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
