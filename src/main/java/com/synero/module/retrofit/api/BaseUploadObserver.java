/*
 * RxJava observer that unwraps DataResult<T> like BaseObserver but adds one branch. Two specific
 * error codes clear the stored user data and send the app to the login route through Dispatcher
 * instead of showing an error. Code 0 still reaches onHandleSuccess, and other codes and transport
 * errors become an ErrorMsg shown as a toast. The Disposable saved in onSubscribe is disposed in
 * onComplete, and only callers show and dismiss the progress HUD.
 */
package com.synero.module.retrofit.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.UserUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseUploadObserver<T> implements Observer<DataResult<T>> {
    private static final String TAG = "BaseObserver";
    private KProgressHUD mProgressHUD;
    private Context mContext;
    private Disposable mDisposable;

    protected abstract void onHandleSuccess(T t);

    protected BaseUploadObserver(Context context) {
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
                onHandleSuccess(baseResult.getData());
            } else {
                // Codes 20002 and 21020 skip onHandleError entirely, so no toast appears for them.
                // For example, code 21020 clears the user info and dispatches the login route,
                // while code 30000 goes to onHandleError.
                if (baseResult.getCode() == 20002 || baseResult.getCode() == 21020) {
                    // Any exception from clearing or dispatching is caught below, so a failed
                    // redirect is only printed.
                    UserUtils.INSTANCE.clearInfo(); // 清空用户数据
                    Dispatcher.dispatch("native://login/?act=index", mContext);
                } else {
                    onHandleError(new ErrorMsg(baseResult.getCode() + "", baseResult.getMessage()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            LogUtils.e(TAG, "onError:" + e.toString());
            // Transport errors never trigger the login redirect. They only produce code "-1" with
            // an empty message, so nothing is toasted by default.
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
                // Created lazily on the first show call and kept, so later calls reuse the same
                // HUD.
                mProgressHUD = KProgressHUD.create(mContext)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the HUD finishes the host Activity; with a
                                // non-Activity context the cast fails and is only logged.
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
