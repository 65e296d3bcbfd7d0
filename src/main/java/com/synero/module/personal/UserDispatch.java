/*
 * Maps "act" values from the dispatcher to personal-centre screens and network calls. Most actions
 * just start an activity; some register the listener and pass its callback id so the screen can
 * answer later, and a few instead run an RxJava request whose body is returned through the
 * listener under "response". Login-dependent cases either delegate to the login route or do
 * nothing when no user is logged in. A caller without a context gets the application context,
 * wrapped to add a new-task flag to every start.
 */
package com.synero.module.personal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.activity.PersonalAddressActivity;
import com.synero.module.personal.activity.PersonalBlackOpenIdActivity;
import com.synero.module.personal.activity.PersonalCardActivity;
import com.synero.module.personal.activity.PersonalCollectActivity;
import com.synero.module.personal.activity.PersonalCreditMallOrderActivity;
import com.synero.module.personal.activity.PersonalCreditMallYYLOrderDetailActivity;
import com.synero.module.personal.activity.PersonalDetailDataActivity;
import com.synero.module.personal.activity.PersonalFeedbackActivity;
import com.synero.module.personal.activity.PersonalMessageActivity;
import com.synero.module.personal.activity.PersonalMessageMainActivity;
import com.synero.module.personal.activity.PersonalMoreActivity;
import com.synero.module.personal.activity.PersonalMyBalanceActivity;
import com.synero.module.personal.activity.PersonalMyBillActivity;
import com.synero.module.personal.activity.PersonalMyCreditActivity;
import com.synero.module.personal.activity.PersonalMyScoreActivity;
import com.synero.module.personal.activity.PersonalRecommendActivity;
import com.synero.module.personal.activity.PersonalSecurityActivity;
import com.synero.module.personal.activity.PersonalSelectAreaActivity;
import com.synero.module.personal.blackopenid.BlackOpenIdUtil;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.setting.SettingFeedbackActivity;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public enum UserDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private final static String TAG = UserDispatch.class.getSimpleName();

    @Override
    public void onDispatch(HashMap<String, String> dispatch, Context content, Dispatcher.OnBackListener listener) {
        if (null == dispatch || !dispatch.containsKey("act")) {
            return;
        }

        // A null action matches none of the branches below, so the call returns without effect.
        String action = dispatch.get("act");
        // When none is passed, the application context is used, wrapped so that the pages below
        // started from it open in a new task.
        Context cxt = content;
        if (null == cxt) {
            cxt = new ContextWrapper(PalauApplication.getContext()) {
                @Override
                public void startActivity(Intent intent) {
                    // The application context is not an activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK; adding it here covers every branch.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    super.startActivity(intent);
                }
            };
        }

        if (null != action && action.equalsIgnoreCase("selectarea")) {
            Intent it = new Intent(cxt, PersonalSelectAreaActivity.class);
            // The current group name, group id and "from" value are forwarded as extras; missing
            // keys give null extras.
            it.putExtra("select_group_name", dispatch.get("name"));
            it.putExtra("select_group_id", dispatch.get("id"));
            it.putExtra("from", dispatch.get("from"));

            if (null != listener) {
                String callbackId = Dispatcher.registerCallBack(listener);
                it.putExtra("callBackId", callbackId);
            }

            cxt.startActivity(it);
        } else if (null != action && action.equalsIgnoreCase("scoreInfo")) {
            cxt.startActivity(new Intent(cxt, PersonalMyCreditActivity.class));
        } else if (null != action && action.equalsIgnoreCase("myCredit")) {
            // When not logged in, the request is re-dispatched to the login route on the top
            // activity rather than on cxt, and the target screen is not opened afterwards.
            if (UserUtils.INSTANCE.isLogin()) {
                cxt.startActivity(new Intent(cxt, PersonalMyScoreActivity.class));
            } else {
                String url = "native://login/?act=index";
                Dispatcher.dispatch(url, ActivityUtils.getTopActivity());
            }
        } else if (null != action && action.equalsIgnoreCase("exchangeLog")) {
            cxt.startActivity(new Intent(cxt, PersonalCreditMallOrderActivity.class));
        } else if (null != action && action.equalsIgnoreCase("yylDetail")) {
            Intent intent = new Intent(cxt, PersonalCreditMallYYLOrderDetailActivity.class);
            intent.putExtra("order_id", dispatch.get("orderid"));
            cxt.startActivity(intent);
        } else if (null != action && action.equalsIgnoreCase("collect")) {
            cxt.startActivity(new Intent(cxt, PersonalCollectActivity.class));
        } else if (null != action && action.equalsIgnoreCase("comment")) {
            // This action is handled by another module, reached through its own native URL.
            String url = "native://news/?act=comment";
            Dispatcher.dispatch(url, cxt);
        } else if (null != action && action.equalsIgnoreCase("privilege")) {
            cxt.startActivity(new Intent(cxt, PersonalCardActivity.class));
        } else if (null != action && action.equalsIgnoreCase("recharge")) {
            cxt.startActivity(new Intent(cxt, PersonalMyBalanceActivity.class));
        } else if (null != action && action.equalsIgnoreCase("myBill")) {
            cxt.startActivity(new Intent(cxt, PersonalMyBillActivity.class));
        } else if (null != action && action.equalsIgnoreCase("accountSafe")) {

            Intent intent = new Intent(cxt, PersonalSecurityActivity.class);
            // Only the security, settings and personal-data screens and area selection receive a
            // callback id; the other screens are opened without one and can never answer the
            // listener.
            if (null != listener) {
                String callbackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", callbackId);
            }

            cxt.startActivity(intent);
        } else if (null != action && action.equalsIgnoreCase("setting")) {
            Intent intent = new Intent(cxt, PersonalMoreActivity.class);
            if (null != listener) {
                String callbackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", callbackId);
            }
            cxt.startActivity(intent);
        } else if (null != action && action.equalsIgnoreCase("personalData")) {
            Intent intent = new Intent(cxt, PersonalDetailDataActivity.class);
            if (null != listener) {
                String callbackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", callbackId);
            }
            cxt.startActivity(intent);
        } else if (null != action && action.equalsIgnoreCase("address")) {
            cxt.startActivity(new Intent(cxt, PersonalAddressActivity.class));
        } else if (null != action && action.equalsIgnoreCase("message")) {
            cxt.startActivity(new Intent(cxt, PersonalMessageActivity.class));
        } else if (null != action && action.equalsIgnoreCase("oldmessage")) {
            cxt.startActivity(new Intent(cxt, PersonalMessageMainActivity.class));
        } else if (null != action && action.equalsIgnoreCase("feedback")) {
            cxt.startActivity(new Intent(cxt, PersonalFeedbackActivity.class));
        } else if (null != action && action.equalsIgnoreCase("oldfeedback")) {
            cxt.startActivity(new Intent(cxt, SettingFeedbackActivity.class));
        } else if (null != action && action.equalsIgnoreCase("recommendfriend")) {
            cxt.startActivity(new Intent(cxt, PersonalRecommendActivity.class));
        } else if (null != action && action.equalsIgnoreCase("creditsevents")) {
            // When the flag is off the request is skipped entirely and the listener is never
            // called.
            if (PersonalConstant.isNeedCreditsEvents) {
                postCreditsEvents(cxt, dispatch.get("app_id"), dispatch.get("event_code"), dispatch.get("obj_id"), listener);
            }
        } else if (null != action && action.equalsIgnoreCase("hasnewmessage")) {
            // Both a null and an empty app_id are sent as "".
            getHasNewMessage(cxt, TextUtils.isEmpty(dispatch.get("app_id")) ? "" : dispatch.get("app_id"), listener);
        } else if (null != action && action.equalsIgnoreCase("addblackopenid")) {
            // The three block-list actions hand the raw key value and the listener to a fresh
            // BlackOpenIdUtil each time; "page" carries the page to fetch.
            new BlackOpenIdUtil().postBlackOpenIdData(cxt, dispatch.get("block_openid"), listener);
        } else if (null != action && action.equalsIgnoreCase("deleteblackopenid")) {
            new BlackOpenIdUtil().deleteBlackOpenIdData(cxt, dispatch.get("block_openid"), listener);
        } else if (null != action && action.equalsIgnoreCase("getblackopenid")) {
            new BlackOpenIdUtil().getAllBlackOpenIdData(cxt, dispatch.get("page"), listener);
        } else if (null != action && action.equalsIgnoreCase("blackopenid")) {
            cxt.startActivity(new Intent(cxt, PersonalBlackOpenIdActivity.class));
        }
    }

    private void postCreditsEvents(Context context, String app_id, String event_code, String obj_id, final Dispatcher.OnBackListener listener) {
        // Nothing is sent, and the listener is not called, unless a user is logged in and the
        // mobile-check flag is exactly "1".
        if (UserUtils.INSTANCE.isLogin()) {
            if ("1".equals(UserUtils.INSTANCE.getMobileCheck())) {
                // Each argument is prefixed with "" so a missing value is sent as the text "null";
                // the request runs on the io scheduler and the result is handled on the main
                // thread.
                HttpFactory.INSTANCE.getService(PersonalApi.class)
                        .postCreditsEvents("" + app_id, "" + event_code, "" + obj_id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<HashMap>(context) {
                            @Override
                            protected void onHandleSuccess(HashMap mHashMap) {
                                // On success the listener receives a map whose "response" holds
                                // the server map, or an empty map if the body is null; the second
                                // argument is null.
                                if (listener != null) {
                                    HashMap<String, Object> param = new HashMap<>();
                                    if (mHashMap != null) {
                                        param.put("response", mHashMap);
                                    }
                                    listener.onBack(param, null);
                                }
                            }

                            @Override
                            protected void onHandleError(ErrorMsg errorBean) {

                            }
                        });
            }
        }
    }

    private void getHasNewMessage(Context context, String app_id, final Dispatcher.OnBackListener listener) {
        // The same request pattern as above, but with no login check, so it runs whether or not
        // anyone is logged in.
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getHasNewMessage("" + app_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap>(context) {
                    @Override
                    protected void onHandleSuccess(HashMap mHashMap) {
                        if (listener != null) {
                            HashMap<String, Object> param = new HashMap<>();
                            if (mHashMap != null) {
                                param.put("response", mHashMap);
                            }
                            listener.onBack(param, null);
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorBean) {
                        // Errors are left to BaseObserver's default handling and the listener is
                        // not called.
                        super.onHandleError(errorBean);
                    }
                });
    }
}
