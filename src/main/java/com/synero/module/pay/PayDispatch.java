/*
 * Routes "act" requests to payment screens. "index" opens PayActivity for the order number in
 * "no", and "pay" opens NewPayActivity with a payment type and the raw params. Both branches
 * register the optional back listener with Dispatcher and put the returned id in the Intent as
 * "callBackId", so the opened screen can report its outcome later. The launch goes through the
 * current foreground activity for a result when one is alive, and otherwise through the given or
 * application context.
 */
package com.synero.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.pay.views.NewPayActivity;
import com.synero.module.pay.views.PayActivity;

import java.util.HashMap;

/**
 * 支付调度入口。act=index：按 pay_sn 打开支付页；act=pay：按指定方式支付
 */
public enum PayDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;
    private final static String TAG = "PayDispatch";

    @Override
    public void onDispatch(HashMap<String, String> mapData, Context context, Dispatcher.OnBackListener backListener) {
        // A map without an "act" key, or with an act other than "index" or "pay", is ignored and
        // the listener is never called.
        if (mapData != null && mapData.containsKey("act")) {
            String act = mapData.get("act");

            if (act!=null&&act.equalsIgnoreCase("index")){
                if (context == null){
                    // A null caller context falls back to the application context, which is not an
                    // Activity and so gets FLAG_ACTIVITY_NEW_TASK further down.
                    context = PalauApplication.getContext();
                }

                String no = mapData.get("no") != null ? mapData.get("no") : "";
                // A missing or empty "no" answers the listener at once with response "3" and opens
                // nothing, so PayActivity only starts with a non-empty pay_sn.
                if (no.equals("")){
                    if (backListener != null){
                        HashMap<String, Object> mapBack = new HashMap<>();
                        mapBack.put("response","3");
                        backListener.onBack(mapBack, null);
                    }
                    return;
                }

                Intent intent = new Intent(context, PayActivity.class);
                if (backListener != null) {
                    // Registration happens before launch so that the id can travel in the Intent.
                    // Without a listener no id is sent, and the screen has nobody to report to.
                    String callBackId = Dispatcher.registerCallBack(backListener);
                    intent.putExtra("callBackId", callBackId);
                }
                intent.putExtra("pay_sn",no);

                // The live foreground activity is preferred so the result comes back through
                // onActivityResult; a finishing activity is skipped.
                Activity activity = ActivityTaskManager.getInstance().getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    int requestCode = 0;
                    try {
                        // A missing key also lands in the catch, because parsing null throws
                        // NumberFormatException. For example, "requestCode"="7" gives 7, and an
                        // absent value or "abc" gives 0.
                        requestCode = Integer.parseInt(mapData.get("requestCode"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }


            //支付代码
            else if (act!=null&&act.equalsIgnoreCase("pay")) {
                if (context == null){
                    context = PalauApplication.getContext();
                }
                Intent intent = new Intent(context, NewPayActivity.class);
                if (backListener != null) {
                    String callBackId = Dispatcher.registerCallBack(backListener);
                    intent.putExtra("callBackId", callBackId);
                }

                // Only "alipay" and "wxpay" are forwarded. Any other type leaves the extra unset,
                // and NewPayActivity then starts no payment channel.
                if ("alipay".equals(mapData.get("type"))){
                    intent.putExtra("type","alipay");
                }else if ("wxpay".equals(mapData.get("type"))){
                    intent.putExtra("type","wxpay");
                }
                intent.putExtra("params",mapData.get("params"));

                Activity activity = ActivityTaskManager.getInstance().getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    int requestCode = 0;
                    try {
                        requestCode = Integer.parseInt(mapData.get("requestCode"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }



        }
    }
}
