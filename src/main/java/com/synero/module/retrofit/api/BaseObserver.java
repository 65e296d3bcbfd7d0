/*
 * Generic RxJava observer that unwraps DataResult<T>. Code 0 hands getData() to onHandleSuccess.
 * Any other code, or a transport error, becomes an ErrorMsg for onHandleError, which toasts the
 * message by default. The Disposable from onSubscribe is disposed in onComplete. A lazily built
 * progress HUD is offered through showObserverDialog and dismissObserverDialog, but the stream
 * callbacks never call them, so showing and dismissing are both the caller's job.
 */
package com.synero.module.retrofit.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<DataResult<T>> {
    private static final String TAG = "BaseObserver";
    private KProgressHUD mProgressHUD;
    private Context mContext;
    private Disposable mDisposable;

    protected abstract void onHandleSuccess(T t);

    protected BaseObserver(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(DataResult<T> baseResult) {
        try {
            if (baseResult.getCode() == 0) {
                // Only the data payload reaches the subclass; the code and message are dropped on
                // success, and a null data field is passed on as null.
                onHandleSuccess(baseResult.getData());
            } else {
                onHandleError(new ErrorMsg(baseResult.getCode() + "", baseResult.getMessage()));
            }
        } catch (Exception e) {
            // Exceptions from either handler stop here, so onError is not invoked for them.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            LogUtils.e(TAG, "onError:" + e.toString());
            // Code "-1" with an empty message, so the default handler shows no toast for errors
            // that arrive through onError.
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
                Toast.makeText(mContext, errorMsg.msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示dialog
     */
    public void showObserverDialog() {
        if (mContext != null) {
            if (mProgressHUD == null) {
                // Created on the first show with a dimmed, spinning, non-cancellable style, then
                // kept for reuse.
                mProgressHUD = KProgressHUD.create(mContext)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Finishing assumes the context is an Activity; a
                                // ClassCastException is caught and logged instead of crashing.
                                try {
                                    ((Activity) mContext).finish();
                                } catch (Exception e) {
                                    LogUtils.d(TAG, "((Activity)mContext).finish() " + e.toString());
                                }
                            }
                        });
            }
            mProgressHUD.show();
        }
    }

    /**
     * dismiss Progress
     */
    public void dismissObserverDialog() {
        if (mContext != null && mProgressHUD != null) mProgressHUD.dismiss();
    }
}
