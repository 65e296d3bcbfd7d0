/*
 * Rewrites each outgoing request before it is sent. For PUT and POST, a form body is rebuilt with
 * common fields, an optional access token and a signature. For GET and DELETE, the same kind of
 * fields are appended to the query string instead. Both paths also gain a User-Agent header. The
 * signature is computed by SignUtil over the request as assembled so far, so it is always added
 * last. Requests with any other method proceed as originalRequest, untouched.
 */
package com.synero.module.retrofit2;

import com.synero.module.framework.network.utils.UserAgentUtils;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.UserUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求参数拦截器，GET，POST请求统一添加 access_token参数和 sign参数
 */
public class ParamsInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder newBuilder = originalRequest.newBuilder();
        HttpUrl.Builder newHttpUrlBuilder = originalRequest.url().newBuilder();
        Request newReq = originalRequest;
        // The build() result is discarded; the header stays on newBuilder and reaches only
        // requests of the four handled methods.
        newBuilder.addHeader("User-Agent", UserAgentUtils.getUserAgent()).build();
        // Upper-casing makes the method match case-insensitive.
        switch ((originalRequest.method().toUpperCase())) {
            case "PUT": {

                // handleBody returns non-form bodies unchanged, so a JSON PUT or POST keeps its
                // body and only gains the header.
                RequestBody body = handleBody(originalRequest.body(), originalRequest);
                newReq = newBuilder.url(newHttpUrlBuilder.build()).put(body).build();
                break;
            }

            case "POST": {
                RequestBody body = handleBody(originalRequest.body(), originalRequest);
                newReq = newBuilder.url(newHttpUrlBuilder.build()).post(body).build();
                break;
            }
            case "GET": {

                // newReq is still originalRequest here, so the header check inside reads the
                // original request's headers.
                addParamsAndSignature(originalRequest, newReq, newBuilder, newHttpUrlBuilder);
                newReq = newBuilder.url(newHttpUrlBuilder.build()).get().build();
                break;

            }
            case "DELETE": {

                addParamsAndSignature(originalRequest, newReq, newBuilder, newHttpUrlBuilder);
                newReq = newBuilder.url(newHttpUrlBuilder.build()).delete().build();
                break;
            }
        }
        return chain.proceed(newReq);
    }

    /**
     * 单独拿出来添加固定的公共参数，然后添加签名
     */
    private void addParamsAndSignature(Request originalRequest, Request newReq, Request.Builder newBuilder, HttpUrl.Builder newHttpUrlBuilder) {
        newHttpUrlBuilder.addQueryParameter("deviceId", DeviceUtils.getDeviceId());
        newHttpUrlBuilder.addQueryParameter("client_ver", AppCenter.INSTANCE.appVersionName());
        newHttpUrlBuilder.addQueryParameter("device_id", DeviceUtils.getDeviceId());
        newHttpUrlBuilder.addQueryParameter("platform", "2");//固定值
        newHttpUrlBuilder.addQueryParameter("nonce", SignUtil.createNonce(6)); //随机字符串
        newHttpUrlBuilder.addQueryParameter("timestamp", System.currentTimeMillis() / 1000 + ""); //时间戳
        //判断请求是否需要添加access_token
        if ((originalRequest.url().query() != null && originalRequest.url().query().contains(HttpFactory.ACCESS_TOKEN))
                || newReq.headers(HttpFactory.ACCESS_TOKEN).size() > 0) {
            //添加token并判断是否登录成功
            if (UserUtils.INSTANCE.isLogin()) {
                newHttpUrlBuilder.setQueryParameter(HttpFactory.ACCESS_TOKEN, AppCenter.INSTANCE.appConfig().getAccessToken());
                newHttpUrlBuilder.addQueryParameter("openid", UserUtils.INSTANCE.getOpenid() + "");
                newHttpUrlBuilder.addQueryParameter("uid", UserUtils.INSTANCE.getUid() + "");
            } else {
                newHttpUrlBuilder.removeAllQueryParameters(HttpFactory.ACCESS_TOKEN);
            }
        }

        //添加city_id和client_id两个固定公参
        if (originalRequest.url().query() == null) {
            newHttpUrlBuilder.addQueryParameter("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            newHttpUrlBuilder.addQueryParameter("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        } else if (!originalRequest.url().query().isEmpty()) {
            if (!(originalRequest.url().query().contains("city_id"))) {
                newHttpUrlBuilder.addQueryParameter("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            }
            if (!(originalRequest.url().query().contains("client_id"))) {
                newHttpUrlBuilder.addQueryParameter("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            }
        } else {
            newHttpUrlBuilder.addQueryParameter("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            newHttpUrlBuilder.addQueryParameter("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        }
        //生成签名
        newBuilder.url(newHttpUrlBuilder.build());
        newHttpUrlBuilder.addQueryParameter("signature", SignUtil.createSignature(newBuilder.url(newHttpUrlBuilder.build()).build()));
    }

    /**
     * 复制POST请求请求的requestBody属性并添加token和签名等参数
     */
    public RequestBody handleBody(RequestBody requestBody, Request oldReq) {
        if (requestBody instanceof FormBody) {
            FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
            FormBody oldFormBody = (FormBody) requestBody;
            if (oldReq.headers(HttpFactory.ACCESS_TOKEN).size() > 0) {
                if (UserUtils.INSTANCE.isLogin()) {
                    newFormBodyBuilder.add(HttpFactory.ACCESS_TOKEN, AppCenter.INSTANCE.appConfig().getAccessToken());
                }
            }
            for (int i = 0; i < oldFormBody.size(); i++) {
                //判断加入的是否是用户token
                if (HttpFactory.ACCESS_TOKEN.equals(oldFormBody.encodedName(i))) {
                    if (UserUtils.INSTANCE.isLogin()) {
                        newFormBodyBuilder.add(HttpFactory.ACCESS_TOKEN, AppCenter.INSTANCE.appConfig().getAccessToken());
                    }
                } else {
                    newFormBodyBuilder.addEncoded(oldFormBody.encodedName(i), oldFormBody.encodedValue(i));
                }
            }
            // The common fields follow the copied ones, so they come after the caller's own
            // fields.
            newFormBodyBuilder.addEncoded("openid", UserUtils.INSTANCE.getOpenid() + "");
            newFormBodyBuilder.addEncoded("deviceId", DeviceUtils.getDeviceId());
            newFormBodyBuilder.add("client_ver", AppCenter.INSTANCE.appVersionName());
            newFormBodyBuilder.addEncoded("device_id", DeviceUtils.getDeviceId());
            newFormBodyBuilder.addEncoded("platform", "2");
            newFormBodyBuilder.addEncoded("nonce", SignUtil.createNonce(6));
            newFormBodyBuilder.addEncoded("timestamp", System.currentTimeMillis() / 1000 + "");
            newFormBodyBuilder.addEncoded("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            newFormBodyBuilder.addEncoded("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            //签名添加到POST请求的表单域
            newFormBodyBuilder.addEncoded("signature", SignUtil.createSignature(oldReq.newBuilder().post(newFormBodyBuilder.build()).build()));
            RequestBody body = newFormBodyBuilder.build();

            return body;

        }
        return requestBody;
    }


}
