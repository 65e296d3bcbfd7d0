/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, served by no registry): a billing service
 * that can't be had here. Only the members this app calls. It always answers unpaid: resultStatus
 * "6001" (cancelled by the user), with no result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "stand-in: not paid");
        result.put("result", "");
        return result;
    }
}
