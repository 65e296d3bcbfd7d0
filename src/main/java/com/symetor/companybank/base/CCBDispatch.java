/*
 * Handles routed requests for this module. For act "index" it checks the login state, fetches a
 * trade URL from the CCB service and opens CCBMainActivity. Control runs from onDispatch to
 * isLogin and then to getPostUrlInfo. The fetched URL is passed on through the static
 * HostAddress.postUrl, which is set just before the activity starts. The loading dialog, toast and
 * dismiss calls run only when the context is a BaseWiseActivity.
 */
package com.symetor.companybank.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.symetor.companybank.CCBMainActivity;
import com.symetor.companybank.constant.HostAddress;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * dispatch管理类
 *
 */

public enum CCBDispatch implements Dispatcher.OnDispatchListener
{
    INSTANCE;

    private static final String TAG = "CCBDispatch";

    @Override
    public void onDispatch(HashMap<String, String> queryParam, Context context, Dispatcher.OnBackListener onBackListener)
    {
        if (queryParam != null && queryParam.containsKey("act")) {
            String act = queryParam.get("act");

            // A null context is replaced by the application context, which is not an Activity, so
            // the launch later needs the new-task flag.
            if (context == null) {
                context = PalauApplication.getContext();
            }
            // The act is matched ignoring case, so "INDEX" also works; any other act, or a missing
            // "act" key, does nothing.
            if (act != null && act.equalsIgnoreCase("index")) {
                if(isLogin(context)){
                    getPostUrlInfo(context);
                }
            }
        }
    }


    public void getPostUrlInfo(final Context context) {
        if (context instanceof BaseWiseActivity) {
            ((BaseWiseActivity) context).showDialog();
        }
        LogUtils.d(TAG, "trade host: " + CCBConstant.host);
        // The request runs on the IO scheduler and results arrive on the main thread, so the
        // dialog, toast and startActivity calls happen on the UI thread.
        HttpFactory.INSTANCE.getService(CCBApi.class)
                .getTrade().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<HashMap>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult<HashMap> result) {
                        if (context instanceof BaseWiseActivity) {
                            ((BaseWiseActivity) context).dismissDialog();
                        }
                        // Code 0 means success; any other code shows the server message as a
                        // toast.
                        if(result.getCode()==0){
                            // The URL is stored before startActivity, so it is in place when
                            // CCBMainActivity is created.
                            HostAddress.postUrl = (String)result.getData().get("url");
                            Intent intent = new Intent(context, CCBMainActivity.class);
                            // Starting an activity from a non-Activity context, such as the
                            // application context, requires FLAG_ACTIVITY_NEW_TASK.
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);

                        }else{
                            if(context instanceof BaseWiseActivity){
                                ((BaseWiseActivity) context).showToast(result.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog is closed and no message is shown.
                        if (context instanceof BaseWiseActivity) {
                            ((BaseWiseActivity) context).dismissDialog();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (context instanceof BaseWiseActivity) {
                            ((BaseWiseActivity) context).dismissDialog();
                        }
                    }

                });
    }

    
    /**
     * Returns true at once when a user is logged in. Otherwise it shows an alert and returns false
     * without waiting for an answer, so no trade request is made. Confirming the alert dispatches
     * the login route, and the entry route must then be dispatched again.
     */
    protected boolean isLogin(final Context context) {
        boolean result = true;
        if (UserUtils.INSTANCE.isLogin()) {
            result = true;
        } else {
            DialogHelper.showAlert(context, "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {
                @Override
                public void confirm() {
                    Dispatcher.dispatch("native://login/?act=index", context);
                }

                @Override
                public void cancel() {
                }
            });
            result = false;
        }

        return result;
    }
}
