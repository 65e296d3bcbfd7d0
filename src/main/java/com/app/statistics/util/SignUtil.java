/*
 * Builds request signatures and random nonces. createSignature reads the appId, nonce, sequence
 * and timestamp headers and adds the body text only for a StatisticsJsonBody. It joins the parts
 * as key=value pairs separated by '&', appends the configured secret key and returns the MD5 hex
 * digest.
 */
package com.app.statistics.util;

import android.util.Log;

import com.app.statistics.api.StatisticsJsonBody;
import com.app.statistics.bean.StatisticsConfig;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.StringUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

import okhttp3.Request;

public class SignUtil {

    /**
     * Read once at class initialisation, so later changes to StatisticsConfig.secretKey are not
     * seen.
     */
    private static String secretKey = StatisticsConfig.secretKey;

    public static String createSignature(Request request) {
        String message = null;
        if (request.body() != null) {
            if (request.body() instanceof StatisticsJsonBody) {
                message = request.body().toString();
            } else {
                Log.e("SIGN", "createSignature: 网络请求的Body必须是JsonBody");
            }
        }
        // Insertion order fixes the order of fields in the signed text, and an absent header is
        // formatted as the text null.
        HashMap<String, String> signatureParamMap = new LinkedHashMap<>();
        signatureParamMap.put("appId", request.header("appId"));
        signatureParamMap.put("nonce", request.header("nonce"));
        signatureParamMap.put("sequence", request.header("sequence"));
        signatureParamMap.put("timestamp", request.header("timestamp"));
        if (message != null) {
            signatureParamMap.put("message", message);
        }
        ArrayList<String> keyList = new ArrayList<>(signatureParamMap.keySet());
        String signatureOriginalText = "";
        for (String key : keyList) {
            signatureOriginalText = StringUtils.format("%s%s=%s&", signatureOriginalText, key
                    , signatureParamMap.get(key));
        }
        // Drops the trailing '&', then appends '&' and the key, giving
        // appId=a&nonce=n&sequence=s&timestamp=t&message=m&key.
        signatureOriginalText = signatureOriginalText.substring(0, signatureOriginalText.length() - 1) + "&" + secretKey;
        return EncryptUtils.encryptMD5ToString(signatureOriginalText);
    }

    /**
     * Each of the len characters is drawn independently by SecureRandom from the 62-character
     * source; a len of zero or less returns an empty string.
     */
    public static String createNonce(int len) {
        String source = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcedfghijklmnopqrstuvwxyz1234567890";
        Random rt = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        String nance = "";
        for (int i = 0; i < len; i++) {
            sb.append(source.charAt(rt.nextInt(source.length())));
            nance = sb.toString();
        }
        return nance;
    }
}
