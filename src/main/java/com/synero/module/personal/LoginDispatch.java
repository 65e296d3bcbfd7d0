/*
 * Routes login, logout and account-deletion actions from the dispatcher. "index" opens the login
 * screen unless a user is already logged in, in which case the listener gets response "-1" at
 * once. The two logout actions answer response "1" straight away, and the four deletion actions
 * each open their own screen in a new task. Where a screen is opened, the listener is stored with
 * the Dispatcher and only its callback id travels in the Intent, so the screen can answer later.
 */
package com.synero.module.personal;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.delete.PersonalDeleteFinishActivity;
import com.synero.module.personal.delete.PersonalDeleteVerifyCodeActivity;
import com.synero.module.personal.delete.PersonalShenFenYanZhengActivity;
import com.synero.module.personal.delete.PersonalTiShiActivity;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.HashMap;

public enum LoginDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private final static String TAG = LoginDispatch.class.getSimpleName();

    @Override
    public void onDispatch(HashMap<String, String> dispatch, Context context, Dispatcher.OnBackListener listener) {
        // A null map or missing "act" returns without calling the listener; an unknown action also
        // falls through every branch silently.
        if (null == dispatch || !dispatch.containsKey("act")) {
            return;
        }

        String action = dispatch.get("act");
        if (null != action && action.equalsIgnoreCase("index")) {

            // An existing login short-circuits the screen: the caller learns "-1" and no activity
            // is started.
            if (UserUtils.INSTANCE.isLogin()) {
                if (listener != null) {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("response", "-1");
                    listener.onBack(param, null);
                }
                return;
            }

            Context cxt = context;
            if (null == cxt) {
                // Without a passed context the top activity is used; this branch adds no
                // FLAG_ACTIVITY_NEW_TASK, unlike the deletion branches below.
                cxt = ActivityUtils.getTopActivity();
            }
            Intent intent = new Intent(cxt, LoginActivity.class);

            if (null != listener) {
                // The id, not the listener, goes into the "callBackId" extra, because Intent
                // extras cannot carry an arbitrary listener object.
                String callbackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", callbackId);
            }

            cxt.startActivity(intent);

        } else if (null != action && action.equalsIgnoreCase("apilogout")) {
            // "apilogout" only runs the server-side step and leaves locally stored user info in
            // place.
            getApiLogout(context);
            if (listener != null) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("response", "1");
                listener.onBack(param, null);
            }
        } else if (null != action && action.equalsIgnoreCase("logout")) {
            // "logout" runs the same server-side step and then clears local user info, in that
            // order, before reporting "1".
            getApiLogout(context);
            logout(context);
            if (listener != null) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("response", "1");
                listener.onBack(param, null);
            }
        } else if (null != action && action.equalsIgnoreCase("deleteaccount")) {

            Context cxt = context;
            if (null == cxt) {
                cxt = ActivityUtils.getTopActivity();
            }
            Intent intent = new Intent(cxt, PersonalTiShiActivity.class);
            if (null != listener) {
                String callbackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", callbackId);
            }
            // New-task flag is set on all four deletion screens, so they can be started even from
            // a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(intent);
        } else if (null != action && action.equalsIgnoreCase("deleteaccountyanzheng")) {

            Context cxt = context;
            if (null == cxt) {
                cxt = ActivityUtils.getTopActivity();
            }
            Intent intent = new Intent(cxt, PersonalShenFenYanZhengActivity.class);
            if (null != listener) {
                String callbackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", callbackId);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(intent);
        } else if (null != action && action.equalsIgnoreCase("deleteaccountverifycode")) {

            Context cxt = context;
            if (null == cxt) {
                cxt = ActivityUtils.getTopActivity();
            }
            Intent intent = new Intent(cxt, PersonalDeleteVerifyCodeActivity.class);
            if (null != listener) {
                String callbackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", callbackId);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(intent);
        } else if (null != action && action.equalsIgnoreCase("deleteaccountfinish")) {

            Context cxt = context;
            if (null == cxt) {
                cxt = ActivityUtils.getTopActivity();
            }
            Intent intent = new Intent(cxt, PersonalDeleteFinishActivity.class);
            if (null != listener) {
                String callbackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", callbackId);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(intent);
        }
    }

    private void getApiLogout(Context context) {
        // The server logout request is sent only when the configured city id equals this exact
        // value; for every other city nothing is sent.
        if ("620100".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
            HttpPersonalService.logoutUser(String.valueOf(context));
        }

    }

    private void logout(Context context) {
        // The context argument is not used; clearing goes through the UserUtils singleton.
        UserUtils.INSTANCE.clearInfo();
    }
}
