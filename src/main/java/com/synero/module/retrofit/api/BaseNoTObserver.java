/*
 * RxJava observer for requests where the whole DataResult, not just its data, goes to the subclass
 * on success. Failures, both non-zero codes and transport errors, go through onHandleError, which
 * by default shows the server message as a short toast. It also owns an optional progress HUD that
 * callers show and dismiss themselves. None of the stream callbacks touch the HUD, so a caller
 * that shows it must also dismiss it.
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

public abstract class BaseNoTObserver implements Observer<DataResult> {
    private static final String TAG = "BaseNoTObserver";
    private KProgressHUD mProgressHUD;
    private Context mContext;
    private Disposable mDisposable;

    protected abstract void onHandleSuccess(DataResult result);

    protected BaseNoTObserver(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(DataResult baseResult) {
        try {
            if (baseResult.getCode() == 0) {
                // Success passes baseResult itself, so the subclass can still read the code and
                // the message.
                onHandleSuccess(baseResult);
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
            // The message is empty, so no toast is shown for transport errors unless a subclass
            // overrides onHandleError.
            onHandleError(new ErrorMsg("-1", ""));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        try {
            LogUtils.d(TAG, "onComplete");
            // mDisposable is only set in onSubscribe; if that never ran, the resulting exception
            // is caught and printed.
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
            // The HUD is built once per observer and reused on later calls, so repeated show calls
            // do not create new HUDs.
            if (mProgressHUD == null) {
                mProgressHUD = KProgressHUD.create(mContext)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling finishes the context as an Activity; any other
                                // context type makes the cast throw, and that exception is caught
                                // and logged.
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
        // Does nothing if the HUD was never created.
        if (mContext != null && mProgressHUD != null) mProgressHUD.dismiss();
    }
}
