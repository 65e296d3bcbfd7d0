/*
 * Builds a single shared Retrofit for token-refresh calls, created lazily under a lock on first
 * use and returned unchanged afterwards. Its interceptor adds the user agent and a header read
 * from preferences. It then signs GET and DELETE through addGetDeleteParams and POST and PUT
 * through addPostPutParams, using the flags from the first call. The OkHttpClient underneath is
 * published in sOkHttpClient so that ProxyHandler can cancel all its calls when the token no
 * longer exists.
 */
package com.synero.module.retrofit.util;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.network.utils.UserAgentUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.retrofit.converter.GsonConverterFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * @description: Retrofit 加签规则,刷新Token
 */
public class RetrofitRefreshTokenUtil {

    private static RetrofitRefreshTokenUtil instance;
    public static final int CONNECT_TIME_OUT = 20 * 1000;
    public static final int READ_TIME_OUT = CONNECT_TIME_OUT;
    /**
     * Null until getRetrofitRefreshToken first builds the client. It is assigned inside the lock,
     * just before sRetrofit.
     */
    public static OkHttpClient sOkHttpClient = null;
    private static Retrofit sRetrofit;
    /**
     * Guards only the first build; once sRetrofit is set, callers skip the lock.
     */
    private static final Object mRetrofitLock = new Object();

    /**
     * Only the first call's base URL and flags take effect. A later call with a different base URL
     * still gets the Retrofit built for the first one.
     */
    public Retrofit getRetrofitRefreshToken(String baseUrl, final boolean isNeedSecretKey, final boolean isHaveAccessToken) {
        if (sRetrofit == null) {
            synchronized (mRetrofitLock) {
                // Checked again inside the lock so that a thread which waited while another built
                // the instance does not build a second one.
                if (sRetrofit == null) {
                    HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(s -> LogUtils.i("RetrofitLog", "retrofitBack = " + s));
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

                        // Methods other than these four are sent with the headers only and are not
                        // signed.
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
                    // Interceptors run in the order added, so the logger sees the request after
                    // the headers and signature have been applied.
                    sOkHttpClient = new OkHttpClient().newBuilder()
                            //超时时间
                            .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                            .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                            .addInterceptor(interceptor)
                            .addInterceptor(logInterceptor)
                            .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                            .cache(cache)
                            .build();
                    // Built on the same client that is stored in sOkHttpClient, so cancelling that
                    // client's dispatcher stops this Retrofit's calls.
                    sRetrofit = new Retrofit.Builder()
                            .client(sOkHttpClient)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .baseUrl(baseUrl)
                            .build();
                }
            }

        }

        return sRetrofit;
    }

    /**
     * Lazy double-checked creation of the single instance, in the same pattern as the Retrofit
     * above.
     */
    public static RetrofitRefreshTokenUtil getInstance(){
        if(instance == null){
            synchronized(RetrofitRefreshTokenUtil.class){
                if(instance == null){
                    instance = new RetrofitRefreshTokenUtil();
                }
            }
        }
        return instance;
    }

}
