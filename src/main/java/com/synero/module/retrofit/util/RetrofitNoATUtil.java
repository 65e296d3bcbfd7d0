/*
 * Creates and caches one Retrofit for each combination of base URL and the two signing flags, and
 * each has its own OkHttpClient. That client's interceptor adds the user agent and a header read
 * from preferences. It then passes GET and DELETE requests to RetrofitSignUtil.addGetDeleteParams
 * and POST and PUT requests to addPostPutParams, with the flags the Retrofit was built with. Gson
 * converts bodies and RxJava 2 adapters produce the return types.
 */
package com.synero.module.retrofit.util;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.network.utils.UserAgentUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.retrofit.converter.GsonConverterFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * @description: Retrofit 不用ACCESS_TOKEN 加签规则
 */

public class RetrofitNoATUtil {

    public static final int CONNECT_TIME_OUT = 20 * 1000;
    public static final int READ_TIME_OUT = CONNECT_TIME_OUT;

    /**
     * A plain HashMap that is read and written only inside the synchronized getRetrofit.
     */
    private static Map<String, Retrofit> retrofitMap = new HashMap<>();

    private RetrofitNoATUtil() {}

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and class
     * initialization makes that happen once.
     */
    public static RetrofitNoATUtil getInstance() {
        return RetrofitNoATUtil.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final RetrofitNoATUtil INSTANCE = new RetrofitNoATUtil();
    }


    /**
     * Synchronized on the singleton, so two threads asking for the same key cannot both build a
     * Retrofit.
     */
    public synchronized Retrofit getRetrofit(String baseUrl, final boolean isNeedSecretKey, final boolean isHaveAccessToken) {

        Retrofit retrofit;
        //已创建则直接复用
        String key = baseUrl + "|" + isNeedSecretKey + "|" + isHaveAccessToken;
        // Example: base URL B with true and false gives the key "B|true|false"; the same URL with
        // other flags is a separate entry.
        if (retrofitMap.containsKey(key) && retrofitMap.get(key) != null) {
            return retrofitMap.get(key);
        }

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(s -> LogUtils.i("RetrofitLog", "retrofitBack = " + s));
        // HEADERS level logs request and response lines and headers, not bodies.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        //缓存
        File cacheFile = new File(PalauApplication.getContext().getCacheDir(), "cache");
        Cache cache = RetrofitUtil.getCache(cacheFile);

        Interceptor interceptor = chain -> {
            Request request = chain.request()
                    .newBuilder()
                    .addHeader("User-Agent", UserAgentUtils.getUserAgent())
                    .addHeader("X-Getui-Guid", PreferenceUtil.getString(PalauApplication.getContext(), "X-Getui-Guid"))
                    .build();
            // Methods other than these four, such as PATCH, are sent with the two headers but
            // unsigned.
            if (request.method().equals("GET")) {
                request = RetrofitSignUtil.addGetDeleteParams(request, isNeedSecretKey, isHaveAccessToken);
            } else if (request.method().equals("POST")) {
                request = RetrofitSignUtil.addPostPutParams(request, isNeedSecretKey, isHaveAccessToken);
            } else if (request.method().equals("PUT")) {
                request = RetrofitSignUtil.addPostPutParams(request, isNeedSecretKey, isHaveAccessToken);
            } else if (request.method().equals("DELETE")) {
                request = RetrofitSignUtil.addGetDeleteParams(request, isNeedSecretKey, isHaveAccessToken);
            }
            return chain.proceed(request);
        };

        // The client stays inside this Retrofit and is not exposed, unlike
        // RetrofitRefreshTokenUtil.sOkHttpClient, so ProxyHandler cannot cancel its calls.
        retrofit = new Retrofit.Builder()
                .client(new OkHttpClient().newBuilder()
                        //超时时间
                        .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                        .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                        .addInterceptor(interceptor)
                        .addInterceptor(logInterceptor)
                        .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                        .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                        .cache(cache)
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        retrofitMap.put(key, retrofit);
        return retrofit;
    }
}
