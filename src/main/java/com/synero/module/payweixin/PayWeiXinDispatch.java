/*
 * Starts a WeChat Pay request when a dispatch carries the "index" action. The "data" value arrives
 * hex-encoded; hexStringToString turns it back into UTF-8 text, Gson reads that as a flat
 * string-to-string map, and WxPayUtil sends it through a WeChat API handle built from the
 * configured app id. The listener is never called here.
 */
package com.synero.module.payweixin;

import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.payweixin.util.WxPayUtil;

import java.util.HashMap;

public enum PayWeiXinDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private final static String TAG = PayWeiXinDispatch.class.getSimpleName();

    private IWXAPI api;

    @Override
    public void onDispatch(HashMap<String, String> dispatch, Context context, final Dispatcher.OnBackListener listener) {
        Context cxt = context;
        if (null == cxt) {
            cxt = PalauApplication.getContext();
        }
        // The handle is rebuilt on every call, before the action checks, so even a rejected
        // dispatch replaces the previous one.
        api = WXAPIFactory.createWXAPI(cxt, AppCenter.INSTANCE.appConfig().getWXAppId());

        if (null == dispatch || !dispatch.containsKey("act")) {
            return;
        }

        String action = dispatch.get("act");
        if (!(null != action && action.equalsIgnoreCase("index"))) {
            return;
        }

        // Missing "data" becomes the text "null" before decoding; the decoded text must be a JSON
        // object whose values are all strings.
        String str = hexStringToString("" + dispatch.get("data"));
        HashMap<String, String> map = GsonUtils.fromJson(str, new TypeToken<HashMap<String, String>>() {
        }.getType());
        WxPayUtil.gotoWx(api, map);
    }


    /**
     * 16进制转换成为string类型字符串
     */
    public static String hexStringToString(String s) {

        // A null or empty input returns null rather than an empty string.
        if (s == null || s.equals("")) {

            return null;

        }
        // All spaces are dropped first, so "0x41 42" is read as "4142".
        s = s.replace(" ", "");
        if (s.startsWith("0x")) {
            s = s.replaceFirst("0x", "");
        }
        // Two hex characters make one byte, so "4142" gives a 2-byte array; with an odd length the
        // last character is not read.
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                // Each pair is parsed in base 16; a pair that fails to parse leaves that byte at 0
                // and the loop carries on.
                baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // If this conversion throws, s keeps the stripped hex text and that is what gets
            // returned.
            s = new String(baKeyword, "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return s;

    }
}
