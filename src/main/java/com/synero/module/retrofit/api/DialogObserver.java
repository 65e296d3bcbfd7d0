/*
 * RxJava observer that shows its loading HUD as soon as it is constructed. It hides the HUD after
 * each onNext, on onError and on onComplete. Each result is unwrapped from DataResult<T>: code 0
 * goes to onHandleSuccess and anything else to onHandleError, which shows a toast. The HUD needs a
 * non-null context at construction; with a null one nothing is shown and dismiss calls do nothing.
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

/**
 * 可展示加载动画
 * @param <T>
 */
public abstract class DialogObserver<T> implements Observer<DataResult<T>> {
    private static final String TAG = "BaseObserver";
    private KProgressHUD mProgressHUD;
    private Context mContext;
    private Disposable mDisposable;

    protected abstract void onHandleSuccess(T t);

    protected DialogObserver(Context context) {
        mContext = context;
        // mContext is assigned first because showDialog checks it, so the HUD is visible from
        // construction, before any callback arrives.
        showDialog();
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(DataResult<T> baseResult) {
        // There is no try/catch here, so if a handler throws, the dismissDialog call after it is
        // not reached.
        if (baseResult.getCode() == 0) {
            onHandleSuccess(baseResult.getData());
        } else {
            onHandleError(new ErrorMsg(baseResult.getCode() + "", baseResult.getMessage()));
        }
        dismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        try {
            LogUtils.e(TAG, "onError:" + e.toString());
            onHandleError(new ErrorMsg("-1", ""));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The HUD is dismissed even when the error handler itself threw, since that exception is
        // caught above.
        dismissDialog();
    }

    @Override
    public void onComplete() {
        LogUtils.d(TAG, "onComplete");
        // Dismissal comes before dispose, so the HUD is hidden even if disposing fails.
        dismissDialog();
        mDisposable.dispose();
    }

    protected void onHandleError(ErrorMsg errorMsg) {
        if (!TextUtils.isEmpty(errorMsg.msg)) {
            Toast.makeText(mContext, errorMsg.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        if (mContext != null) {
            if (mProgressHUD == null) {
                // Built once per observer, dimmed and spinning; cancelling it tries to finish the
                // context as an Activity and logs a failed cast.
                mProgressHUD = KProgressHUD.create(mContext)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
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
    public void dismissDialog() {
        if (mContext != null && mProgressHUD != null) mProgressHUD.dismiss();
    }
}
