/*
 * Holds one process-wide Retrofit built on an OkHttpClient. Before configuration, the client
 * builder passes through RetrofitUrlManager; it then gets a 15-second connect timeout and the
 * parameter-signing and token interceptors, in that order. The constructor builds the Retrofit
 * once. getService caches each service proxy by canonical class name, so later calls return the
 * same instance.
 */
package com.synero.module.retrofit2;

import com.synero.module.framework.utils.AppCenter;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public enum HttpFactory {
    INSTANCE;


    /**
     * Initialised before the constructor body runs, so createRetrofit can use it as the base URL.
     */
    private String hostName = AppCenter.INSTANCE.getHostConfigWithKey("App");
    private Retrofit retrofit;
    private OkHttpClient httpClient;
    private Map<String, IBaseService> mServices = new HashMap<>();
    public static final String ACCESS_TOKEN = "access_token";


    HttpFactory() {
        retrofit = createRetrofit();
    }

    /**
     * 获取Retrofit
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * 创建HttpClient
     */
    public Retrofit createRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The builder returned by with() is the one the timeout and interceptors are set on.
        builder = RetrofitUrlManager.getInstance().with(builder);
        builder.connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new ParamsInterceptor())
                .addInterceptor(new TokenInterceptor())
                ;


        // Each createRetrofit call replaces httpClient, but only the constructor's call sets the
        // retrofit field.
        httpClient = builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .baseUrl(hostName)
                .build();


        return retrofit;
    }

    /**
     * 获取client
     */
    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * 获取Service
     */
    public synchronized <T extends IBaseService> T getService(Class<T> tClass) {
        // Synchronized so two threads cannot both miss the cache and create separate proxies for
        // one interface. If create throws, null is returned and nothing is cached.
        T t = (T) mServices.get(tClass.getCanonicalName());
        if (t == null) {
            try {
                t = retrofit.create(tClass);
                mServices.put(tClass.getCanonicalName(), t);
            } catch (Exception e) {
            }
        }
        return t;
    }


}
