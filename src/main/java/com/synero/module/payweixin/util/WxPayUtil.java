package com.synero.module.payweixin.util;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;

/**
 * Hands a WeChat pay request to WeChat. WeChat answers to the app's wxapi.WXPayEntryActivity,
 * which tells the waiting cashier screen through the PAY_RESULT_RECEIVER_RESULT broadcast.
 */
public class WxPayUtil {

    public static final String PAY_RESULT_RECEIVER_RESULT = "PAY_RESULT_RECEIVER_RESULT";

    /**
     * map holds the server's fields appid, partnerid, prepayid, package, noncestr, timestamp and
     * sign. When WeChat does not take the request (not installed, fields missing) the cashier is
     * told "fail" at once. Returns whether WeChat took it.
     */
    public static boolean gotoWx(IWXAPI api, HashMap<String, String> map) {
        boolean sent = false;
        if (api != null && map != null) {
            PayReq req = new PayReq();
            req.appId = map.get("appid");
            req.partnerId = map.get("partnerid");
            req.prepayId = map.get("prepayid");
            req.packageValue = map.get("package");
            req.nonceStr = map.get("noncestr");
            req.timeStamp = map.get("timestamp");
            req.sign = map.get("sign");
            try {
                api.registerApp(req.appId);
                sent = api.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!sent) {
            sendResult(PalauApplication.getContext(), "fail");
        }
        return sent;
    }

    /**
     * payResult is "success", "fail" or "cancel".
     */
    public static void sendResult(Context context, String payResult) {
        Intent intent = new Intent(PAY_RESULT_RECEIVER_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", "weixin");
        intent.putExtra("pay_result", payResult);
        context.sendBroadcast(intent);
    }
}
