/*
 * Builds and caches the Retrofit service for the statistics server and signs every request it
 * sends. getSevice puts a trailing slash on the configured domain, builds a new OkHttp client and
 * service when none is cached or the domain has changed, and otherwise returns the cached one. The
 * inner interceptor adds appId, nonce, sequence and timestamp headers to each request, then signs
 * the result.
 */
package com.app.statistics.util;

import com.app.statistics.api.StatisticsApi;
import com.app.statistics.bean.StatisticsConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the statistics server. The base URL is StatisticsConfig.domain, so the
 * service is built on first use after StatisticsUtil.init (and again if the domain changes).
 */
public enum StatisticsRetrofitUtils {

    /**
     * The one enum constant, so the cached service and the sequence counter are shared by every
     * caller in the process.
     */
    INSTANCE;

    private static final int NONCE_LENGTH = 16;

    /**
     * Backs the sequence header. It goes up by one for each request through the interceptor, so
     * the first request sends 1.
     */
    private final AtomicLong sequence = new AtomicLong();

    private StatisticsApi service;
    private String serviceDomain;

    /**
     * Synchronized, so the check and rebuild of service and serviceDomain happen as one step when
     * several threads call it.
     */
    public synchronized StatisticsApi getSevice() {
        String domain = StatisticsConfig.domain;
        // Retrofit requires a base URL that ends in a slash. For example, a domain "api" becomes
        // "api/", and the comparison with serviceDomain uses that form.
        if (!domain.endsWith("/")) {
            domain = domain + "/";
        }
        // A rebuild happens only when the normalized domain differs from the one used last. Calls
        // with the same domain reuse one client and service.
        if (service == null || !domain.equals(serviceDomain)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new SignInterceptor())
                    .build();
            service = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(domain)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(StatisticsApi.class);
            serviceDomain = domain;
        }
        return service;
    }

    /**
     * Adds headers appId, nonce, sequence and timestamp, then the MD5 signature over them and the
     * body (SignUtil.createSignature).
     */
    private class SignInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request().newBuilder()
                    .header("appId", StatisticsConfig.appId)
                    .header("nonce", SignUtil.createNonce(NONCE_LENGTH))
                    .header("sequence", String.valueOf(sequence.incrementAndGet()))
                    .header("timestamp", String.valueOf(System.currentTimeMillis() / 1000L))
                    .build();
            // The signature goes on in a second build so that SignUtil.createSignature sees a
            // request that already carries the appId, nonce, sequence and timestamp headers.
            request = request.newBuilder()
                    .header("signature", SignUtil.createSignature(request))
                    .build();
            return chain.proceed(request);
        }
    }
}
