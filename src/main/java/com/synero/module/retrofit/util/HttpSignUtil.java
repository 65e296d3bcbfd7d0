/*
 * Signs requests by adding a secret to the parameters, sorting them by key, joining them as
 * "key=value" pairs and passing the result to StringEncrypt.EncryptSHA256. It also makes short
 * random nonces.
 */
package com.synero.module.retrofit.util;

import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 作用：加签加密工具
 */

public class HttpSignUtil {

    /**
     * Works on a copy, so the caller's map is left unchanged. Keys and values must be Strings,
     * because both are cast during sorting and joining.
     */
    private static String createSignature(Map params, boolean isNeedSecretKey) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(params);

        if (isNeedSecretKey) {
            // With an access_token parameter and a logged-in user, the token is replaced by the
            // stored one and its secret is added. In every other case the client secret key is
            // added instead.
            if (paramsMap.containsKey("access_token") && UserUtils.INSTANCE.isLogin()) {
                paramsMap.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
                paramsMap.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
            } else {
                paramsMap.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
            }
        }
        List<Map.Entry<String, String>> mapSorted = mapSort(paramsMap);
        // 对key升序
        StringBuffer keyAsc = new StringBuffer();
        // Example: {b=2, a=1} sorts to a, b and joins to "a=1&b=2&"; the trailing "&" is removed
        // below.
        for (Map.Entry mapEntry : mapSorted) {
            // key为空时不参与加签
            if (mapEntry.getKey() == null || ((String) mapEntry.getKey()).length() <= 0) {
                continue;
            }
            keyAsc.append((String) mapEntry.getKey() + "=" + (String) mapEntry.getValue());
            keyAsc.append("&");
        }
        if (keyAsc.length() > 0) {
            keyAsc.deleteCharAt(keyAsc.length() - 1);
        }
        //加密
        String signature = StringEncrypt.EncryptSHA256(keyAsc.toString());
        LogUtils.d("HttpSignUtil", "加签结果: " + signature);
        return signature;
    }

    public static String createSignature(Map params) {
        return createSignature(params, true);
    }

    /**
     * Upload signatures add no secret.
     */
    public static String createUploadSignature(Map params) {
        return createSignature(params, false);
    }

    public static String createNonce() {
        // Gives six lowercase hex digits taken from the first group of a random UUID.
        String id = UUID.randomUUID().toString().substring(0, 6);
        return id;
    }

    /*
     * 使用 Map按key进行排序
     */
    public static List<Map.Entry<String, String>> mapSort(HashMap hashMap) {
        //这里将map.entrySet()转换成list
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(hashMap.entrySet());
        //然后通过比较器来实现排序
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            //升序排序
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // String.compareTo orders by character code, so uppercase keys sort before
                // lowercase ones, e.g. "Z" before "a".
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        return list;
    }
}
