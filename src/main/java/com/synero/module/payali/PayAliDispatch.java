/*
 * Starts an Alipay payment when a dispatch carries the "index" action and reports the outcome to
 * the caller's back listener. The payload under "data" goes unchanged to AlipayUtil, and an
 * anonymous subclass turns the returned result status into a "state" and "messageStr" pair. The
 * caller's context is used if given, otherwise the application context.
 */
package com.synero.module.payali;

import android.content.Context;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.payali.util.AlipayUtil;

import java.util.HashMap;

/**************************************
 * 类的介绍：支付宝dispath实现类
 **************************************
 */
public enum PayAliDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private final static String TAG = PayAliDispatch.class.getSimpleName();

    /**
     * Replaced on every accepted dispatch, so it refers only to the most recent payment's helper.
     */
    private AlipayUtil alipayUtil;

    @Override
    public void onDispatch(HashMap<String, String> dispatch, final Context context, final Dispatcher.OnBackListener listener) {
        Context cxt = context;
        if (null == cxt) {
            cxt = PalauApplication.getContext();
        }
        // A missing map or missing "act" key ends the call without notifying the listener.
        if (null == dispatch || !dispatch.containsKey("act")) {
            return;
        }

        String action = dispatch.get("act");
        // Only "index" (any letter case) starts a payment; other actions and a null action return
        // silently.
        if (!(null != action && action.equalsIgnoreCase("index"))) {
            return;
        }

        // String concatenation turns a missing "data" value into the text "null" instead of
        // passing null on.
        String data = "" + dispatch.get("data");
        alipayUtil = new AlipayUtil() {

            @Override
            public void onPayResult(String resultStatus) {

                // These empty defaults are what gets reported for any status other than the five
                // checked below, so an unknown code yields state "" and message "".
                String state = "";
                String resultInfo = "";

                // 判断resultStatus 为“9000”则代表支付成功
                if (resultStatus.equals("9000")) {
                    state = "success";
                    resultInfo = "支付成功";
                } else {
                    // The remaining codes are tested one by one; 6001 maps to "cancel" and 6002,
                    // 8000 and 4000 all map to "fail", each with its own message.
                    if (resultStatus.equals("6001")) {
                        state = "cancel";
                        resultInfo = "你已取消了本次支付!";
                    }

                    if (resultStatus.equals("6002")) {
                        state = "fail";
                        resultInfo = "网络连接出错";
                    }

                    if (resultStatus.equals("8000")) {
                        state = "fail";
                        resultInfo = "正在处理中";
                    }

                    if (resultStatus.equals("4000")) {
                        state = "fail";
                        resultInfo = "订单支付失败";
                    }

                }

                if (listener != null) {
                    HashMap<String, Object> back = new HashMap<>();
                    back.put("state", state);
                    back.put("messageStr", resultInfo);
                    // The result map goes back as the first argument and the second argument is
                    // left null.
                    listener.onBack(back, null);
                }
            }
        };
        alipayUtil.payByAlipayPayV2(cxt, data);

    }
}
