/*
 * Adds signing fields to outgoing POST requests and computes their signature. addPostParams copies
 * a form or multipart body field by field and gathers its plain fields into a map. When signing is
 * wanted, it appends nonce, timestamp and a signature from signatureQuaryAndBody. That method
 * merges the nonce, timestamp, secret key, URL query pairs and body fields, sorts them by key
 * through mapSort, joins them as key=value pairs with "&" and hashes the string with SHA-256. The
 * secret key enters the hash but is never added to the request.
 */
package com.synero.module.nativestat.retrofit.util;

import android.text.TextUtils;

import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.nativestat.constant.NativeStatConstants;
import com.synero.module.retrofit2.SignUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;

public class RetrofitSignUtil {
    /**
     * 统一处理post请求，按需增加加签参数
     *
     * @param originRequest Request
     * @param needSignature 是否需要加签
     * @return Request
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     */
    public static Request addPostParams(Request originRequest, boolean needSignature) throws UnsupportedEncodingException {
        Request request = originRequest;//原始请求
        // The timestamp is in whole seconds, and the same string is both sent and hashed.
        String time = System.currentTimeMillis() / 1000 + "";
        String nonce = SignUtil.createNonce(6);

        if (originRequest.body() instanceof FormBody) {//普通请求
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            FormBody originBody = (FormBody) originRequest.body();
            for (int i = 0; i < originBody.size(); i++) {
                bodyBuilder.add(originBody.name(i), originBody.value(i));
            }
            // This map is used only for signing. A repeated field name keeps its last value in the
            // map, while the copied body keeps every occurrence.
            Map<String, String> paramsMap = new HashMap<>();//请求体转MapParam
            for (int i = 0; i < originBody.size(); i++) {
                paramsMap.put(originBody.name(i), originBody.value(i));
            }
            if (needSignature) {//加签
                bodyBuilder.add("nonce", nonce);
                bodyBuilder.add("timestamp", time);
                bodyBuilder.add("signature", signatureQuaryAndBody(request.url().query(), paramsMap, time, nonce));
            }

            FormBody body = bodyBuilder.build();
            // Only POST requests get the rebuilt body; for any other method the original request
            // is returned, so no signing fields are added.
            if (originRequest.method().equals("POST")) {
                request = originRequest.newBuilder().post(body).build();
            }
        } else if (originRequest.body() instanceof MultipartBody) {//文件上传
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            MultipartBody originBody = (MultipartBody) originRequest.body();
            bodyBuilder.setType(originBody.type());
            for (int i = 0; i < originBody.size(); i++) {
                bodyBuilder.addPart(originBody.part(i));
            }
            Map<String, String> paramsMap = new HashMap<>();//请求体转MapParam
            for (int i = 0; i < originBody.size(); i++) {
                // Only parts whose body is a FormBody add fields to the signature; other parts,
                // including files, are sent but not hashed.
                if (originBody.part(i).body() instanceof FormBody) {
                    FormBody partBody = (FormBody) originBody.part(i).body();
                    for (int j = 0; j < partBody.size(); j++) {
                        paramsMap.put(partBody.name(j), partBody.value(j));
                    }
                }
            }
            if (needSignature) {//加签
                bodyBuilder.addFormDataPart("nonce", nonce);
                bodyBuilder.addFormDataPart("timestamp", time);
                bodyBuilder.addFormDataPart("signature", signatureQuaryAndBody(request.url().query(), paramsMap, time, nonce));
            }

            MultipartBody body = bodyBuilder.build();
            if (originRequest.method().equals("POST")) {
                request = originRequest.newBuilder().post(body).build();
            }
        }

        // A body that is neither form nor multipart, or no body at all, reaches here unchanged.
        return request;
    }

    /**
     * originQuary may be null or empty, in which case only the nonce, timestamp, key and body
     * fields are hashed.
     */
    public static String signatureQuaryAndBody(String originQuary, Map<String, String> map_body, String timeStamp, String nonce) {
        LogUtils.d("Retrofit加签", "外部传入参数: " + originQuary);
        LogUtils.d("Retrofit加签", "时间戳: " + timeStamp);

        HashMap<String, String> originMap = new HashMap<>();
        originMap.put("nonce", nonce);
        originMap.put("timestamp", timeStamp);

        /**
         * 加签秘钥统一为secret_key
         */
        originMap.put("secret_key", NativeStatConstants.NativeStat_client_secret_key);

        // 将查询参数转换为map便于排序
        if (!TextUtils.isEmpty(originQuary)) {
            try {
                String[] keyValues = originQuary.split("&");
                for (String keyValue : keyValues) {
                    String[] keyAndValue = keyValue.split("=");
                    // A bare key such as "a" in "a&b=2" is signed with an empty value, giving
                    // "a=".
                    if (keyAndValue.length == 1) {//只有key的形式
                        originMap.put(keyAndValue[0],"");
                    } else {//key=value形式
                        originMap.put(keyAndValue[0],keyAndValue[1]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //post请求参数加签
        if (map_body != null) {
            // Body fields are added last, so a body field overwrites a query pair, or the nonce or
            // timestamp entry, that has the same key.
            originMap.putAll(map_body);
        }

        // 排序
        List<Map.Entry<String, String>> entryList = mapSort(originMap);

        // 拼接加密字段
        StringBuffer source = new StringBuffer();
        for (Map.Entry<String, String> objectEntry : entryList) {
            // Empty keys are skipped; for example, a query starting with "&" yields an empty key
            // that never reaches the string.
            if (objectEntry.getKey() != null && objectEntry.getKey().length() > 0) {
                source.append(objectEntry.getKey() + "=" + objectEntry.getValue());
                source.append("&");
            }
        }
        // Drops the trailing "&". For nonce N, timestamp T, key K, query "b=2&a" and body c=3, the
        // hashed string is "a=&b=2&c=3&nonce=N&secret_key=K&timestamp=T".
        if (source.length() > 0) {
            source.deleteCharAt(source.length() - 1);
        }
        LogUtils.i("Retrofit加签", "加签结果: " + StringEncrypt.EncryptSHA256(source.toString()));
        return StringEncrypt.EncryptSHA256(source.toString());
    }

    /**
     * 使用 Map按key进行排序
     *
     * @param map HashMap
     * @return List
     */
    public static List<Map.Entry<String, String>> mapSort(HashMap<String, String> map) {
        // 获取entrySet
        Set<Map.Entry<String, String>> mapEntries = map.entrySet();

        // 使用Comparator自定义比较器,按key升序排序
        List<Map.Entry<String, String>> resultList = new ArrayList<>(mapEntries);
        Collections.sort(resultList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // String.compareTo orders by UTF-16 code unit, so uppercase keys sort before
                // lowercase ones, e.g. "Z" before "a"; keys are unique because they come from a
                // map.
                return o1.getKey().compareTo(o2.getKey());
            }
        });

        return resultList;
    }
}
