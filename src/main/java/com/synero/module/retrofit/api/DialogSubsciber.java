/*
 * Reactive Streams subscriber that combines the DialogObserver flow with the rules of
 * BaseSubsciber. The HUD is shown in the constructor and dismissed after each onNext, on onError
 * and on onComplete. onSubscribe stores the Subscription and requests unbounded demand. Results
 * with code 0 or 200 pass their data to onHandleSuccess. Other codes and transport errors become
 * an ErrorMsg that is toasted when its message is not empty.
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

public abstract class DialogSubsciber<T> implements Subscriber<DataResult<T>> {
    private static final String TAG = "BaseObserver";
    private KProgressHUD mProgressHUD;
    private Context mContext;
    private Subscription mSubscription;

    protected abstract void onHandleSuccess(T t);

    protected DialogSubsciber(Context context) {
        mContext = context;
        // Relies on mContext being set on the line above; with a null context no HUD is ever
        // created.
        showDialog();
    }

    @Override
    public void onSubscribe(Subscription s) {
        mSubscription = s;
        // Requesting Long.MAX_VALUE asks for all items at once rather than one at a time.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(DataResult<T> baseResult) {
        // Both 200 and 0 count as success. For example, code 404 yields ErrorMsg("404", message),
        // followed by a toast if the message is non-empty.
        if (baseResult.getCode() == 200 ||
                baseResult.getCode() == 0) {
            onHandleSuccess(baseResult.getData());
        } else {
            onHandleError(new ErrorMsg(baseResult.getCode() + "", baseResult.getMessage()));
        }
        // Reached only if the handler above returns normally, since nothing here catches its
        // exceptions.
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
        dismissDialog();
    }

    @Override
    public void onComplete() {
        LogUtils.d(TAG, "onComplete");
        // The HUD is dismissed before the subscription is cancelled, so a failing cancel still
        // leaves it hidden.
        dismissDialog();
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
