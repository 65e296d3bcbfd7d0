/*
 * Adds shared device, user and city parameters to outgoing OkHttp requests and, when isJM is true,
 * a nonce, a timestamp and a signature. GET and DELETE get them as query parameters. Form and
 * multipart POST and PUT bodies get them as extra fields. Other bodies pass through unchanged. The
 * signature comes from signatureQuaryAndBody: it rebuilds the same default values, merges in the
 * caller's original query and body fields, sorts them with mapSort, and passes the joined string
 * to StringEncrypt.EncryptSHA256.
 */
package com.synero.module.retrofit.util;

import android.text.TextUtils;

import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.retrofit2.SignUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;

public class RetrofitSignUtil {

    /**
     * Returns a copy of request whose URL keeps every original parameter and has the new ones
     * appended after them. asToken matters only when isJM is true. Together with the login state,
     * it then decides whether access_token is sent and which secret is signed.
     */
    public static Request addGetDeleteParams(Request request, boolean isJM, final boolean asToken) {

        // Whole seconds, kept as one string so the same text goes into both the timestamp
        // parameter and the signature; for example, 12345 ms becomes "12".
        Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong + "";
        // addQueryParameter appends rather than replaces, so a name already in the query would
        // appear twice.
        HttpUrl.Builder builder = request.url().newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host())
                .addQueryParameter("deviceId", DeviceUtils.getDeviceId())
                .addQueryParameter("client_ver", AppCenter.INSTANCE.appVersionName())
                .addQueryParameter("device_id", DeviceUtils.getDeviceId())
                .addQueryParameter("platform", "2")
                .addQueryParameter("uid", UserUtils.INSTANCE.getUid() + "")
                .addQueryParameter("openid", UserUtils.INSTANCE.getOpenid() + "");



        // The signature is built from the query as it was before anything here was added.
        // signatureQuaryAndBody re-adds the default fields itself.
        if (isJM) {
            if (UserUtils.INSTANCE.isLogin() && asToken)
                builder.addQueryParameter("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

            builder.addQueryParameter("nonce", SignUtil.createNonce(6));
            builder.addQueryParameter("timestamp", timestamp);
            builder.addQueryParameter("signature", signatureQuaryAndBody(request.url().query(), null, timestamp, asToken));
        }

        // city_id and client_id both carry the configured city id, and each is added only when the
        // caller's query lacks it. The test is a substring match on the decoded query, so
        // "page=1&city_id=5" keeps its own city_id and only client_id is added.
        if (request.url().query() == null) {
            builder.addQueryParameter("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            builder.addQueryParameter("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        } else {
            if (!request.url().query().contains("city_id"))
                builder.addQueryParameter("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            if (!request.url().query().contains("client_id"))
                builder.addQueryParameter("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        }
        return request.newBuilder()
                .url(builder.build())
                .build();
    }


    /**
     * Rebuilds form and multipart bodies with the shared fields; the URL query is left alone but
     * still feeds the signature. A null body or any other body type falls through to the final
     * return unchanged, as does a form or multipart body on a method other than POST or PUT.
     */
    public static Request addPostPutParams(Request request, boolean isJM, final boolean asToken) throws UnsupportedEncodingException {

        Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong + "";

        if (request.body() instanceof FormBody) {
            FormBody.Builder builder = new FormBody.Builder();
            FormBody body = (FormBody) request.body();

            for (int i = 0; i < body.size(); i++)
                builder.add(body.name(i), body.value(i));

            // bodyMap holds only the caller's fields, taken before anything is added. It is merged
            // into the signature and used to test for city_id and client_id. With a repeated name,
            // the last value wins here while both stay in the body.
            Map<String, String> bodyMap = new HashMap<>();
            for (int i = 0; i < body.size(); i++)
                bodyMap.put(body.name(i), body.value(i));

            builder.add("deviceId", DeviceUtils.getDeviceId())
                    .add("client_ver", AppCenter.INSTANCE.appVersionName())
                    .add("device_id", DeviceUtils.getDeviceId())
                    .add("platform", "2")
                    .add("uid", UserUtils.INSTANCE.getUid() + "")
                    .add("openid", UserUtils.INSTANCE.getOpenid() + "");



            if (isJM) {
                if (UserUtils.INSTANCE.isLogin() && asToken)
                    builder.add("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

                builder.add("nonce", SignUtil.createNonce(6));
                builder.add("timestamp", timestamp);
                builder.add("signature", signatureQuaryAndBody(request.url().query(), bodyMap, timestamp, asToken));
            }

            if (!bodyMap.containsKey("city_id")) builder.add("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            if (!bodyMap.containsKey("client_id"))
                builder.add("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");

            FormBody formBody = builder.build();

            if (request.method().equals("POST")) {
                return request.newBuilder().method(request.method(), formBody).build();
            } else if (request.method().equals("PUT")) {
                return request.newBuilder().method(request.method(), formBody).build();
            }
        } else if (request.body() instanceof MultipartBody) {
            // A fresh MultipartBody.Builder defaults to multipart/mixed, so the form-data type is
            // set only when the original content type names it.
            MultipartBody.Builder builder = new MultipartBody.Builder();

            if (request.body().contentType().toString().contains("multipart/form-data")) {
                MediaType fileType = MediaType.parse("multipart/form-data");
                builder.setType(fileType);
            }


            MultipartBody multipartBodyReq = (MultipartBody) request.body();
            for (int i = 0; i < ((MultipartBody) request.body()).size(); i++)
                builder.addPart(multipartBodyReq.part(i));

            // Only parts whose body is itself a FormBody feed bodyMap, using encoded names. Plain
            // text fields and files are copied into the new body but are neither signed nor
            // checked for city_id and client_id.
            Map<String, String> bodyMap = new HashMap<>();
            for (int i = 0; i < ((MultipartBody) request.body()).size(); i++) {
                if (((MultipartBody) request.body()).part(i).body() instanceof FormBody) {
                    FormBody partBody = (FormBody) ((MultipartBody) request.body()).part(i).body();
                    for (int j = 0; j < partBody.size(); j++)
                        bodyMap.put(partBody.encodedName(j), partBody.value(j));
                }

            }

            builder.addFormDataPart("deviceId", DeviceUtils.getDeviceId())
                    .addFormDataPart("client_ver", AppCenter.INSTANCE.appVersionName())
                    .addFormDataPart("device_id", DeviceUtils.getDeviceId())
                    .addFormDataPart("platform", "2")
                    .addFormDataPart("uid", UserUtils.INSTANCE.getUid() + "")
                    .addFormDataPart("openid", UserUtils.INSTANCE.getOpenid() + "");



            if (isJM) {
                if (UserUtils.INSTANCE.isLogin() && asToken) {
                    builder.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
                }
                builder.addFormDataPart("nonce", SignUtil.createNonce(6));
                builder.addFormDataPart("timestamp", timestamp);
                builder.addFormDataPart("signature", signatureQuaryAndBody(request.url().query(), bodyMap, timestamp, asToken));
            }

            if (!bodyMap.containsKey("city_id"))
                builder.addFormDataPart("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            if (!bodyMap.containsKey("client_id"))
                builder.addFormDataPart("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");

            MultipartBody multipartBody = builder.build();

            if (request.method().equals("POST")) {
                return request.newBuilder().method(request.method(), multipartBody).build();
            } else if (request.method().equals("PUT")) {
                return request.newBuilder().method(request.method(), multipartBody).build();
            }
        }
        return request;
    }


    /**
     * Values go into one map in three layers, each overriding the one before: the fixed defaults
     * with timestamp and a secret, then the pairs parsed from Quary, then bodyMap. A null or empty
     * Quary and a null bodyMap are skipped.
     */
    public static String signatureQuaryAndBody(String Quary, Map<String, String> bodyMap, String timestamp, final boolean asToken) {
        LogUtils.d("Retrofit加签", "外部传入参数: " + Quary);
        LogUtils.d("Retrofit加签", "时间戳: " + timestamp);
        HashMap map = new HashMap();

        map.put("deviceId", DeviceUtils.getDeviceId());
        map.put("client_ver", AppCenter.INSTANCE.appVersionName());
        map.put("device_id", DeviceUtils.getDeviceId());
        map.put("platform", "2");
        map.put("uid", UserUtils.INSTANCE.getUid() + "");
        map.put("openid", UserUtils.INSTANCE.getOpenid() + "");
        map.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        map.put("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");


        map.put("timestamp", timestamp);
        // When logged in with asToken set, access_token and access_token_secret are signed;
        // otherwise client_secret_key is. The secrets enter only this string, never the request.
        if (UserUtils.INSTANCE.isLogin() && asToken) {
            map.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

            map.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
        }else{
            map.remove("access_token");
            map.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        }

        // A pair without a value, such as "flag" or "flag=", maps to an empty string, and an empty
        // segment from "&&" gives an empty key. If parsing throws, the error is printed and the
        // pairs already parsed stay in the map.
        if (!TextUtils.isEmpty(Quary)) {
            try {
                String[] args = Quary.split("&");
                for (String s : args) {
                    String[] kv = s.split("=");
                    if(kv.length == 1){
                        map.put(kv[0], "");
                    }else{
                        map.put(kv[0], kv[1]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bodyMap != null)
            map.putAll(bodyMap);


        // For example, {uid=7, platform=2, flag=} becomes "flag=&platform=2&uid=7". Empty keys are
        // dropped, and a null value is written as the text "null".
        List<Map.Entry<String, String>> listData = mapSort(map);
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> map1 : listData) {
            if (map1.getKey() != null && map1.getKey().length() > 0) {
                sb.append(map1.getKey() + "=" + map1.getValue());
                sb.append("&");
            }
        }

        //删除最后一个&
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        LogUtils.d("Retrofit加签", "加签结果: " + StringEncrypt.EncryptSHA256(sb.toString()));
        return StringEncrypt.EncryptSHA256(sb.toString());
    }


    /**
     * 对map进行排序，根据key
     */
    public static List<Map.Entry<String, String>> mapSort(HashMap map) {

        // Sorts a copy of the entries by String.compareTo, that is by UTF-16 code unit: digits
        // before upper case before "_" before lower case, so "client_id" precedes
        // "client_secret_key" and "client_ver".
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        return list;
    }
}
