/*
 * Fetches the current user's profile and status from the person-page API and reports each outcome
 * through a CallBack. Both methods build the same pipeline. HttpFactory supplies the
 * PersonPageNewApi service, and the request runs on the RxJava io scheduler. Results are observed
 * on the Android main thread, so onSuccess and onFailure run on the UI thread. A response counts
 * as success only with code 0 and non-null data, and every other outcome becomes an ErrorMsg.
 */
package com.synero.module.personpage.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class HttpPersonPageService {

    private static String BASE_URL = HostConstant.Api_Host;


    /**
     * TAG is used only to label the log line written in onError.
     */
    public static void getUserInfo(final String TAG, final CallBack<UserData> callBack) {
        HttpFactory.INSTANCE.getService(PersonPageNewApi.class)
                .getUserInfo("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<UserData>>() {
                    // The Disposable is not kept, so callers have no handle to cancel the request
                    // and it runs until the observable ends.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult<UserData> result) {
                        // A null result, or an exception thrown inside the try block, ends at the
                        // generic failure below with code -1 and the ERROR.DATA text.
                        if (result != null) {
                            try {
                                // Success needs both code 0 and non-null data. For example, code 0
                                // with null data reports ErrorMsg("0", message), and code 3
                                // reports ErrorMsg("3", message).
                                if (result.getCode() == 0 && result.getData() != null) {
                                    //成功
                                    callBack.onSuccess(result.getData());
                                } else {
                                    //失败/异常
                                    callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                                }
                                // The return skips the generic failure. If anything in the try
                                // throws, including the callback itself, the stack trace is
                                // printed and control falls through to that failure.
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //失败/异常
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            LogUtils.e(TAG, "onError:" + e.toString());
                            //失败/异常
                            if (e.toString().contains("java.io.IOException") && e.toString().toLowerCase().contains("Failed to".toLowerCase())) {
                                // Reached when the throwable's string names java.io.IOException
                                // and contains "failed to" in any letter case; the message is
                                // passed as empty instead of the raw text.
                                callBack.onFailure(new ErrorMsg("-1", ""));
                            } else {
                                // Any other error passes its own message, which can be null for
                                // throwables built without one.
                                callBack.onFailure(new ErrorMsg("-1", e.getMessage()));
                            }
                        } catch (Exception e2) {
                            // Exceptions thrown while logging or inside the callback are only
                            // printed, so the caller gets no further notice.
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Same flow as getUserInfo, differing only in the API call and the UserStatus payload, so a
     * change to the response handling has to be made in both methods.
     */
    public static void getUserStatus(final String TAG, final CallBack<UserStatus> callBack) {
        HttpFactory.INSTANCE.getService(PersonPageNewApi.class)
                .getUserStatus("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<UserStatus>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult<UserStatus> result) {
                        if (result != null) {
                            try {
                                if (result.getCode() == 0 && result.getData() != null) {
                                    //成功
                                    callBack.onSuccess(result.getData());
                                } else {
                                    //失败/异常
                                    callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //失败/异常
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            LogUtils.e(TAG, "onError:" + e.toString());
                            //失败/异常
                            if (e.toString().contains("java.io.IOException") && e.toString().toLowerCase().contains("Failed to".toLowerCase())) {
                                callBack.onFailure(new ErrorMsg("-1", ""));
                            } else {
                                callBack.onFailure(new ErrorMsg("-1", e.getMessage()));
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
