/*
 * Reads each response body as JSON and acts on its code. Because HttpFactory adds this interceptor
 * after ParamsInterceptor, the request it sees already carries the token, nonce and signature
 * fields it may rewrite. On code 20002, it refreshes through RefreshTokenUtil under a class-wide
 * lock and resends the request with the stored token, a new nonce and a new signature. On code
 * 21020, it clears user info and dispatches the login route, unless a refresh succeeded in the
 * last ten seconds. Unparsable bodies and other codes return the response untouched.
 */
package com.synero.module.retrofit2;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class TokenInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder newBuilder = originalRequest.newBuilder();
        HttpUrl.Builder newHttpUrlBuilder = originalRequest.url().newBuilder();
        // newBuilder and newHttpUrlBuilder are reused by getRequest to build any resend.
        Response response = chain.proceed(newBuilder.build());

        //获取服务器的返回参数
        ResponseBody responseBody = response.body();
        // Buffering up to Integer.MAX_VALUE bytes and reading a clone leaves the original buffer
        // unread, so the caller can still consume the body.
        BufferedSource source = response.body().source();
        source.request(Integer.MAX_VALUE);
        Buffer buffer = source.getBuffer();

        //获取返回参数字符串
        Charset UTF8 = StandardCharsets.UTF_8;
        MediaType contentType = responseBody.contentType();
        // Falls back to UTF-8 when there is no content type or it names no charset.
        Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
        if (charset == null) charset = UTF8;
        Buffer buffer1 = buffer.clone();
        String bodyString = buffer1.readString(charset);

        DataResult dataResult;
        try {
            // Only JsonParseException is caught; in that case the original response is returned.
            dataResult = GsonUtils.fromJson(bodyString, new TypeToken<DataResult>() {
            }.getType());
        } catch (JsonParseException e) {
            return response;
        }
        if (dataResult == null) {
            return response;
        }
        if (dataResult.getCode() == 20002) {
            //过期的token与当前token一致时先刷新token，刷新失败返回原响应，否则用新token重发请求
            synchronized (TokenInterceptor.class) {
                String token=AppCenter.INSTANCE.appConfig().getAccessToken();
                HashMap oldReq1 = getOriginalData(originalRequest);
                // Compares the stored token with the one this request carried; if they are equal,
                // no refresh has happened since it was sent.
                if (token.equals(oldReq1.get("access_token").toString())) {
                    // A non-zero status, including the 10-second throttle's -1, returns the 20002
                    // response as is.
                    int status = RefreshTokenUtil.refreshToken();
                    if (status != 0) {
                        return response;
                    } else {
                        // The first response is closed before resending. The resend goes down the
                        // chain from here, so its reply is not checked for 20002 again.
                        response.close();
                        return chain.proceed(getRequest(originalRequest, originalRequest, newBuilder, newHttpUrlBuilder));
                    }
                } else {
                    response.close();
                    return chain.proceed(getRequest(originalRequest, originalRequest, newBuilder, newHttpUrlBuilder));
                }



            }
        } else if (dataResult.getCode() == 21020) {
            //退出登登陆
            if(RefreshTokenUtil.checkHasRefresh()){
                //已经刷新了token,不用再去重新登陆
            }else {
                UserUtils.INSTANCE.clearInfo();
                Dispatcher.dispatch("native://login/?act=index", new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> param, Context context) {
                        if (param.containsKey("response")) {
                            boolean success = TextUtils.equals("1", param.get("response") + "");
                        }
                    }
                });
            }


        }

        return response;
    }

    /**
     * 刷新token后用新token重建请求
     */
    private Request getRequest(Request originalRequest, Request newReq, Request.Builder newBuilder, HttpUrl.Builder newHttpUrlBuilder) {
        switch ((originalRequest.method().toUpperCase())) {
            case "PUT": {
                //由于要添加非json的数据，所以不能使用json格式的RequestBody创建添加字段
                RequestBody body = handleBody(originalRequest.body(), newBuilder);
                //创建新的put请求
                newReq = newBuilder.url(newHttpUrlBuilder.build()).put(body).build();
                break;
            }

            case "POST": {
                //由于要添加非json的数据，所以不能使用json格式的RequestBody创建添加字段
                RequestBody body = handleBody(originalRequest.body(), newBuilder);
                //创建新的post请求
                newReq = newBuilder.url(newHttpUrlBuilder.build()).post(body).build();
                break;

            }
            case "GET": {
                //更新token、随机串和签名
                refreshAccessTokenParams(newBuilder, newHttpUrlBuilder);
                newReq = newBuilder.url(newHttpUrlBuilder.build()).get().build();
                break;

            }
            case "DELETE": {
                //更新token、随机串和签名
                refreshAccessTokenParams(newBuilder, newHttpUrlBuilder);
                newReq = newBuilder.url(newHttpUrlBuilder.build()).delete().build();
                break;
            }
        }
        return newReq;
    }

    /**
     * Removes signature, access_token and nonce, then appends a new 6-character nonce and the
     * stored token. The signature is computed last, over a URL without it. Other parameters, such
     * as timestamp, are kept from the first send.
     */
    private void refreshAccessTokenParams(Request.Builder newBuilder, HttpUrl.Builder newHttpUrlBuilder) {
        newHttpUrlBuilder.removeAllQueryParameters("signature");
        newHttpUrlBuilder.removeAllQueryParameters(HttpFactory.ACCESS_TOKEN);
        newHttpUrlBuilder.removeAllQueryParameters("nonce");
        newHttpUrlBuilder.addQueryParameter("nonce", SignUtil.createNonce(6));
        newHttpUrlBuilder.addQueryParameter(HttpFactory.ACCESS_TOKEN, AppCenter.INSTANCE.appConfig().getAccessToken());
        //生成签名
        newHttpUrlBuilder.addQueryParameter("signature", SignUtil.createSignature(newBuilder.url(newHttpUrlBuilder.build()).build()));

    }


    /**
     * 复制POST请求请求的requestBody属性并更新token和签名等参数
     */
    public RequestBody handleBody(RequestBody requestBody, Request.Builder oldBuilder) {
        if (requestBody instanceof FormBody) {
            FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
            FormBody oldFormBody = (FormBody) requestBody;

            for (int i = 0; i < oldFormBody.size(); i++) {
                //判断加入的是否是用户token
                if (HttpFactory.ACCESS_TOKEN.equals(oldFormBody.encodedName(i))) {
                    newFormBodyBuilder.add(HttpFactory.ACCESS_TOKEN, AppCenter.INSTANCE.appConfig().getAccessToken());
                } else if ("signature".equals(oldFormBody.encodedName(i))){
                    //忽略，不往这里添加
                } else if ("nonce".equals(oldFormBody.encodedName(i))){
                    newFormBodyBuilder.addEncoded("nonce",SignUtil.createNonce(6));
                }else {
                    newFormBodyBuilder.addEncoded(oldFormBody.encodedName(i), oldFormBody.encodedValue(i));
                }
            }

            //签名添加到POST请求的表单域
            newFormBodyBuilder.addEncoded("signature", SignUtil.createSignature(oldBuilder.post(newFormBodyBuilder.build()).build()));
            RequestBody body = newFormBodyBuilder.build();
            return body;

        }
        return requestBody;
    }

    /**
     * Merges form fields and query parameters into one map, with the query winning on a shared
     * name, the same way SignUtil.createSignature collects them before signing.
     */
    private HashMap getOriginalData(Request oldReq) {
        HashMap<String, String> signaturParams = new HashMap<>();
        if (oldReq.body() != null) {
            //提交的是表单
            if (oldReq.body() instanceof FormBody) {
                FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
                FormBody oldFormBody = (FormBody) oldReq.body();
                for (int i = 0; i < oldFormBody.size(); i++) {
                    newFormBodyBuilder.add(oldFormBody.name(i), oldFormBody.value(i));
                }
                for (int i = 0; i < oldFormBody.size(); i++) {
                    signaturParams.put(oldFormBody.name(i), oldFormBody.value(i));
                }
            }
        }
        if (oldReq.url().querySize() > 0) {
            for (int i = 0; i < oldReq.url().querySize(); i++) {
                signaturParams.put(oldReq.url().queryParameterName(i), oldReq.url().queryParameterValue(i));
            }
        }
        return signaturParams;

    }



}
