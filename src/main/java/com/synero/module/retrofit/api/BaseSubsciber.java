/*
 * Reactive Streams subscriber counterpart of BaseObserver. It keeps the Subscription, asks for
 * unbounded demand and treats both 0 and 200 as success codes. Results go either to
 * onHandleSuccess with the unwrapped data or to onHandleError, which toasts a non-empty message.
 * Unlike the Observer bases, onNext, onComplete and onHandleError have no try/catch, so exceptions
 * from them propagate to the caller. The progress HUD works the same way but is exposed as
 * showDialog and dismissDialog.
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

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class BaseSubsciber<T> implements Subscriber<DataResult<T>> {
    private static final String TAG = "BaseObserver";
    private KProgressHUD mProgressHUD;
    private Context mContext;
    private Subscription mSubscription;

    protected abstract void onHandleSuccess(T t);

    protected BaseSubsciber(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Subscription s) {
        mSubscription = s;
        // Long.MAX_VALUE requests everything up front, so this subscriber never holds the source
        // back.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(DataResult<T> baseResult) {
        // Here 200 counts as success as well as 0. For example, a result with code 200 reaches
        // onHandleSuccess, while code 500 becomes ErrorMsg("500", message).
        if (baseResult.getCode() == 200 ||
                baseResult.getCode() == 0) {
            onHandleSuccess(baseResult.getData());
        } else {
            onHandleError(new ErrorMsg(baseResult.getCode() + "", baseResult.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            LogUtils.e(TAG, "onError:" + e.toString());
            onHandleError(new ErrorMsg("-1", ""));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        LogUtils.d(TAG, "onComplete");
        // Cancels the subscription stored in onSubscribe; nothing here catches an exception from
        // this call.
        mSubscription.cancel();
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
                // Built once and reused; cancelling it tries to finish the context as an Activity
                // and logs a failed cast.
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
