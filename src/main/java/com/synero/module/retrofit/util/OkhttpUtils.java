/*
 * Keeps one process-wide OkHttpClient, built on the first call with 20-second timeouts, the given
 * interceptors, the custom SSL settings and the cache.
 */
package com.synero.module.retrofit.util;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public enum OkhttpUtils {
    INSTANCE;

    public static final int CONNECT_TIME_OUT = 20 * 1000;
    public static final int READ_TIME_OUT = CONNECT_TIME_OUT;

    public static OkHttpClient sOkHttpClient = null;

    public OkHttpClient getsOkHttpClient(Interceptor MySignInterceptor,
                                         HttpLoggingInterceptor logInterceptor,
                                         Cache cache) {
        // The arguments matter only on the first call; later calls return the first client and
        // ignore what they pass.
        if (sOkHttpClient == null) {
            // The sign interceptor is added before the logger, so the logs show the request after
            // signing.
            sOkHttpClient = new OkHttpClient().newBuilder()
                    //超时时间
                    .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(MySignInterceptor)
                    .addInterceptor(logInterceptor)
                    .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                    .cache(cache)
                    .build();
        }
        return sOkHttpClient;
    }
}
