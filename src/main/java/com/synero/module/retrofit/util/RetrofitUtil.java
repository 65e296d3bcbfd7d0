/*
 * Builds a Retrofit instance whose OkHttp client adds two headers, signs each request through
 * RetrofitSignUtil, logs headers and uses a shared disk cache. The two getRetrofit overloads
 * differ only in the base URL: one resolves an interface type through ApiConstants.getHost, the
 * other takes a host string. Every call builds a new client and Retrofit under one static lock,
 * stores them in the static fields over the previous ones, and returns the new Retrofit.
 */
package com.synero.module.retrofit.util;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.network.utils.UserAgentUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.retrofit.api.ApiConstants;
import com.synero.module.retrofit.converter.GsonConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit工具类
 */
public class RetrofitUtil {
    /**
     * Both timeouts are 20 * 1000 = 20000 and are applied with TimeUnit.MILLISECONDS.
     */
    public static final int CONNECT_TIME_OUT = 20 * 1000;
    public static final int READ_TIME_OUT = 20 * 1000;

    /**
     * sOkHttpClient and sRetrofit hold the results of the most recent getRetrofit call of either
     * overload; each call replaces both.
     */
    public static OkHttpClient sOkHttpClient;
    private static Retrofit sRetrofit;

    public RetrofitUtil() {
        super();
    }

    /**
     * The interceptor captures isJM and asToken. The returned Retrofit therefore signs every
     * request with the values given here, whatever later calls pass.
     */
    public Retrofit getRetrofit(int interfaceType, boolean isJM, final boolean asToken) {

        // One static lock serializes builds from all instances, because the results go into shared
        // static fields. Inside it, getCache returns the single shared Cache, and the directory
        // counts only on the first call.
        synchronized (mRetrofitLock) {

            //日志拦截器
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> {
                LogUtils.i("RetrofitLog", "retrofitBack = " + message);
            });

            // HEADERS logs request and response lines and headers but not bodies. Because it is
            // added after baseInterceptor, the logger sees the headers and signed URL that
            // interceptor produced.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

            //设置缓存
            File httpCacheDirectory = new File(PalauApplication.getContext().getCacheDir(), "cache");
            //缓存文件为100Mb
            Cache cache = getCache(httpCacheDirectory);

            //设置公共参数拦截器
            Interceptor baseInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // addHeader appends, so a User-Agent already on the call is sent twice rather
                    // than replaced. The second header's value is read from preferences under a
                    // key equal to its name.
                    Request request = chain.request().newBuilder()
                            .addHeader("User-Agent", UserAgentUtils.getUserAgent())
                            .addHeader("X-Getui-Guid", PreferenceUtil.getString(PalauApplication.getContext(), "X-Getui-Guid"))
                            .build();

                    //加签处理
                    if (request.method().equals("GET")) {
                        // Any method other than these four, such as PATCH or HEAD, is sent without
                        // the added parameters or signature.
                        request = RetrofitSignUtil.addGetDeleteParams(request, isJM, asToken);
                    } else if (request.method().equals("POST")) {
                        request = RetrofitSignUtil.addPostPutParams(request, isJM, asToken);
                    } else if (request.method().equals("PUT")) {
                        request = RetrofitSignUtil.addPostPutParams(request, isJM, asToken);
                    } else if (request.method().equals("DELETE")) {
                        request = RetrofitSignUtil.addGetDeleteParams(request, isJM, asToken);
                    }

                    return chain.proceed(request);
                }
            };

            //OkHttp
            sOkHttpClient = sBaseClient
                    .newBuilder()
                    .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(baseInterceptor)
                    .addInterceptor(httpLoggingInterceptor)
                    .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                    .cache(cache)
                    .build();

            //Retrofit
            sRetrofit = new Retrofit.Builder()
                    .client(sOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(ApiConstants.getHost(interfaceType))
                    .build();
            return sRetrofit;
        }
    }

    /**
     * Guards both getRetrofit overloads, while getCache synchronizes on the class instead.
     */
    private static final Object mRetrofitLock = new Object();

    private static Cache sCache;
    /** Every client is built from this one, so all share one connection pool and dispatcher. */
    private static final OkHttpClient sBaseClient = new OkHttpClient();

    /**
     * Lazily creates the one Cache with a 100 * 1024 * 1024 = 104857600 byte limit. synchronized
     * ensures two first calls create only one.
     */
    static synchronized Cache getCache(File httpCacheDirectory) {
        if (sCache == null) {
            sCache = new Cache(httpCacheDirectory, 100 * 1024 * 1024);
        }
        return sCache;
    }

    /**
     * Retrofit's builder rejects a hostname whose path does not end in "/".
     */
    public Retrofit getRetrofit(String hostname, boolean isJM, final boolean asToken) {
        synchronized (mRetrofitLock) {
            //日志拦截器
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> {
                LogUtils.i("RetrofitLog", "retrofitBack = " + message);
            });

            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

            //设置缓存
            File httpCacheDirectory = new File(PalauApplication.getContext().getCacheDir(), "cache");
            //缓存文件为100Mb
            Cache cache = getCache(httpCacheDirectory);

            //设置公共参数拦截器
            Interceptor baseInterceptor = chain -> {
                // Repeats the other overload's header and signing steps, so a change to one must
                // be made in both to keep the two kinds of client alike.
                Request request = chain.request().newBuilder()
                        .addHeader("User-Agent", UserAgentUtils.getUserAgent())
                        .addHeader("X-Getui-Guid", PreferenceUtil.getString(PalauApplication.getContext(), "X-Getui-Guid"))
                        .build();

                //加签处理
                if (request.method().equals("GET")) {
                    request = RetrofitSignUtil.addGetDeleteParams(request, isJM, asToken);
                } else if (request.method().equals("POST")) {
                    request = RetrofitSignUtil.addPostPutParams(request, isJM, asToken);
                } else if (request.method().equals("PUT")) {
                    request = RetrofitSignUtil.addPostPutParams(request, isJM, asToken);
                } else if (request.method().equals("DELETE")) {
                    request = RetrofitSignUtil.addGetDeleteParams(request, isJM, asToken);
                }

                return chain.proceed(request);
            };

            //OkHttp
            sOkHttpClient = sBaseClient
                    .newBuilder()
                    .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(baseInterceptor)
                    .addInterceptor(httpLoggingInterceptor)
                    .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                    .cache(cache)
                    .build();

            //Retrofit
            sRetrofit = new Retrofit.Builder()
                    .client(sOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(hostname)
                    .build();
            return sRetrofit;
        }
    }


    /**
     * Returns a new instance on every call. Instances hold no fields of their own, so all state
     * lives in the static members and any instance behaves the same.
     */
    public static RetrofitUtil getInstance() {
        synchronized (RetrofitUtil.class) {
            return new RetrofitUtil();
        }
    }
}
