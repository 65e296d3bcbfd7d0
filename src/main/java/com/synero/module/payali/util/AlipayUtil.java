package com.synero.module.payali.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;

import java.util.Map;

/**
 * Pays an Alipay order string with the Alipay SDK and reports its resultStatus on the main
 * thread: 9000 paid, 8000 being processed, 6001 cancelled, 6002 network error, 4000 failed.
 */
public abstract class AlipayUtil {

    private static final String FAILED = "4000";

    public abstract void onPayResult(String resultStatus);

    /**
     * The SDK call blocks, so it runs on its own thread. It needs an activity: the given context
     * when it is one, otherwise the top activity; without any the order fails at once.
     */
    public void payByAlipayPayV2(Context context, final String orderInfo) {
        final Activity activity = context instanceof Activity ? (Activity) context : ActivityUtils.getTopActivity();
        final Handler handler = new Handler(Looper.getMainLooper());
        if (activity == null) {
            onPayResult(FAILED);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status = null;
                try {
                    Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                    if (result != null) {
                        status = result.get("resultStatus");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String resultStatus = status == null ? FAILED : status;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(resultStatus);
                    }
                });
            }
        }).start();
    }
}
