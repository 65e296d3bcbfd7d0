/*
 * Builds Retrofit service proxies for a host and keeps one Retrofit instance per pair of sign flag
 * and host in a static map. Each cached instance has its own OkHttp client with 15-second connect
 * and read timeouts. Its interceptor passes each POST through RetrofitSignUtil.addPostParams with
 * that flag before sending it. Gson converts bodies, and the RxJava2 adapter lets service methods
 * return Observables.
 */
package com.synero.module.nativestat.retrofit.api;

import com.synero.module.nativestat.retrofit.util.RetrofitSignUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Services on a statistics host. With sign set, every POST form gets nonce, timestamp and the
 * signature made with the statistics secret key (RetrofitSignUtil). One Retrofit is kept per host
 * and signing choice.
 */
public class RetrofitFactory {

    private static final Map<String, Retrofit> RETROFITS = new HashMap<>();

    /**
     * A new proxy is created on each call, while the Retrofit and its OkHttp client are shared
     * from the cache.
     */
    public static <T> T getRetrofitSignature(String host, Class<T> service, boolean sign) {
        return retrofit(host, sign).create(service);
    }

    /**
     * Synchronized so that two threads asking for the same key cannot each build a client and
     * overwrite the other's map entry.
     */
    private static synchronized Retrofit retrofit(String host, final boolean sign) {
        String key = sign + "|" + host;
        Retrofit retrofit = RETROFITS.get(key);
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // Requests with any other method go out unchanged. The sign flag is
                        // captured from the enclosing call, so each cached client always signs the
                        // same way.
                        if ("POST".equals(request.method())) {
                            request = RetrofitSignUtil.addPostParams(request, sign);
                        }
                        return chain.proceed(request);
                    })
                    .build();
            // Retrofit rejects a base URL that does not end in "/". If it throws here, nothing is
            // put in the map for this key.
            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(host)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            RETROFITS.put(key, retrofit);
        }
        return retrofit;
    }
}
