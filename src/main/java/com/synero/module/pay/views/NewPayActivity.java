/*
 * Hosts one third-party payment. On create it registers a receiver for the result broadcast, hands
 * the params to the Alipay or WeChat Pay screen through Dispatcher, and shows a notice popup. The
 * outcome arrives either as an Alipay callback, shown first in a dialog, or as a local broadcast
 * carrying "pay_result". Each ending path reports a code to the listener whose id came in
 * "callBackId", sets RESULT_OK with a "pay_result" extra and finishes. The back key ends the
 * screen as a cancel, and onDestroy unregisters the receiver that onCreate registered.
 */
package com.synero.module.pay.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lxj.xpopup.XPopup;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseWiseActivity;

import java.util.HashMap;

/**
 * 支付相关抽象处理点：按指定方式（微信 / 支付宝）发起支付并回传结果
 */
public class NewPayActivity extends BaseWiseActivity {

    /**
     * Action the receiver listens for; the broadcast must carry "pay_result" set to "success",
     * "fail" or "cancel".
     */
    public static final String PAY_RESULT_RECEIVER_RESULT = "PAY_RESULT_RECEIVER_RESULT";

    private PayResultReceiver payResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payResultReceiver = new PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PAY_RESULT_RECEIVER_RESULT);
        //注册广播
        ContextCompat.registerReceiver(this, payResultReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        //跳转支付
        gotoPay();

    }

    // 使用指定方式支付
    private void gotoPay() {
        // A type other than "alipay" or "wxpay" starts no payment, yet the popup still shows and
        // the screen waits for the back key or a broadcast.
        String type = getIntent().getStringExtra("type");
        if ("alipay".equals(type)){
            String params = getIntent().getStringExtra("params");
            dispatchToPayali(params);//"{pay_info: "xxx","pay_sn": "xxx"}"
        }else if ("wxpay".equals(type)){
            String params = getIntent().getStringExtra("params");
            dispatchToPayweixin(params); //pay_info: "xxx", "pay_sn": "xxx"
        }
        new XPopup.Builder(this)
                .asCustom(new PayNoticePopView(this))
                .show();
    }


    // 调度至指定页面处理支付宝支付 此页面继续等待结果回调
    public void dispatchToPayali(String data) {
        try {
            // The data is URL-encoded as UTF-8 so that it survives as a query value; any failure
            // is only logged.
            Dispatcher.dispatch("native://payali/?act=index&data="+java.net.URLEncoder.encode(data, "utf-8"), getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> hashMap, Context context) {
                   // The Alipay screen answers through this listener. Only a map holding both
                   // "state" and "messageStr" leads to the dialog, and its button then ends the
                   // screen with that state.
                   if (hashMap.containsKey("state") && hashMap.containsKey("messageStr")){ //支付宝回调结果显示,隐藏,和提供方法关闭
                       payResultDialog((String)hashMap.get("state"),(String)hashMap.get("messageStr"));
                   }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 调度至指定页面处理微信支付 接到微信支付广播后直接finish
    public void dispatchToPayweixin(String params) {
        try {
            // No back listener is passed here, so the WeChat Pay result has to come through the
            // PAY_RESULT_RECEIVER_RESULT broadcast. The params are appended as given.
            Dispatcher.dispatch("native://payweixin/?act=index&data="+params,getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 支付结果
     *
     * @param type
     */
    private void payResult(String type) {
        Intent intent = new Intent();
        // Matching ignores case. An unknown or null type reports nothing to the listener but still
        // returns RESULT_OK with an empty intent and finishes.
        if ("success".equalsIgnoreCase(type)) {
            intent.putExtra("pay_result", "success");
            onPayFinished(PayResult.SUCCESS);
        } else if ("fail".equalsIgnoreCase(type)) {
            intent.putExtra("pay_result", "fail");
            onPayFinished(PayResult.FAILURE);
        } else if ("cancel".equalsIgnoreCase(type)) {
            intent.putExtra("pay_result", "cancel");
            onPayFinished(PayResult.CANCEL);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }







    private void payResultDialog(final String state,final String messageStr){
        AlertDialog.Builder ConfirmDialog = new AlertDialog.Builder(this);
        ConfirmDialog.setTitle("提示");
        ConfirmDialog.setMessage(messageStr);
        // The dialog is not cancelable, so pressing its button is the only way it reaches
        // payResult.
        ConfirmDialog.setCancelable(false);
        ConfirmDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                payResult(state);
            }
        });
        AlertDialog ts = ConfirmDialog.create();
        ts.show();
    }

    /**
     * Lets the user state the result: each button reports success or failure, sets RESULT_OK with
     * the matching "pay_result" and finishes.
     */
    private void payResultConfirmDialog(){
        AlertDialog.Builder ConfirmDialog = new AlertDialog.Builder(this);
        ConfirmDialog.setTitle("提示");
        ConfirmDialog.setMessage("您是否已支付成功？");
        ConfirmDialog.setCancelable(false);
        ConfirmDialog.setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent();
                intent.putExtra("pay_result", "success");
                onPayFinished(PayResult.SUCCESS);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        ConfirmDialog.setNegativeButton("支付失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent();
                intent.putExtra("pay_result", "fail");
                onPayFinished(PayResult.FAILURE);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        AlertDialog ts = ConfirmDialog.create();
        ts.show();
    }




    /**
     * 支付结果
     *
     * @param result 0=失败，1=成功，2=取消
     */
    private void onPayFinished(PayResult result) {
        String callBackId = getIntent().getStringExtra("callBackId");
        // Without a callback id, the outcome reaches the caller only through setResult.
        if (callBackId == null || callBackId.equals("")) {
            return;
        }
        Dispatcher.OnBackListener backListener = Dispatcher.getCallBack(callBackId);
        if (backListener == null || result == null) {
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        // String concatenation uses PayResult.toString, so the listener gets the numeric code;
        // SUCCESS becomes "1" and CANCEL "2".
        hashMap.put("response", result + "");
        backListener.onBack(hashMap, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering keeps a second unregister from running.
        if (null != payResultReceiver) {
            unregisterReceiver(payResultReceiver);
            payResultReceiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into a cancel, so leaving this way still reports "2" to the
        // listener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelPayOwn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消支付
     */
    private void cancelPayOwn() {
        Intent intent = new Intent();
        intent.putExtra("pay_result", "cancel");
        onPayFinished(PayResult.CANCEL);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (action == null || "".equals(action)){
                return;
            }
            if (action.equals(PAY_RESULT_RECEIVER_RESULT)){ //微信响应的action 支付宝直接回调结果
                String string = intent.getStringExtra("type");
                //确认支付结果 接收broadcast
                payResult(intent.getStringExtra("pay_result"));
            }
        }
    }

    private enum PayResult {
        FAILURE(0),

        SUCCESS(1),

        CANCEL(2);

        /**
         * Numeric code sent to listeners: 0 for failure, 1 for success, 2 for cancel.
         */
        private int _code;

        PayResult(int code) {
            this._code = code;
        }

        @Override
        public String toString() {
            return String.valueOf(_code);
        }
    }





}
