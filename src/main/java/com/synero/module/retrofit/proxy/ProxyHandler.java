/*
 * Wraps a service object whose methods return Observables so that a failed call can be repeated
 * after a token refresh. invoke runs the real call inside a flatMap, then retryWhen sorts the
 * errors. TokenInvalidException takes a permit from the shared semaphore and runs
 * refreshTokenWhenTokenInvalid; emitting true resubscribes, which repeats the call.
 * TokenNotExistException cancels in-flight calls on both shared clients, and other errors pass
 * through unchanged. Refreshes are serialized on the class monitor, and every refresh path
 * releases the permit it took.
 */
package com.synero.module.retrofit.proxy;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.retrofit.exception.TokenInvalidException;
import com.synero.module.retrofit.exception.TokenNotExistException;
import com.synero.module.retrofit.util.RetrofitRefreshTokenUtil;
import com.synero.module.retrofit.util.RetrofitUtil;
import com.synero.module.retrofit.util.SemaphoreUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import okhttp3.Response;

/**
 * @description: 通用代理实现
 */

public class ProxyHandler implements InvocationHandler {

    private static final String TAG = "Token_Proxy";
    private static long tokenChangedTime;
    private static long ExceptionTime = 0;
    private static final int REFRESH_TOKEN_VALID_TIME = 10000;
    /**
     * Snapshot of the stored token, taken when this handler was built;
     * refreshTokenWhenTokenInvalid compares it with the current token to tell whether another
     * caller has already refreshed.
     */
    private String ACCESS_TOKEN = "access_token";
    /**
     * Static, so all handlers share the one permit pool from SemaphoreUtil; each constructor
     * reassigns it.
     */
    private static Semaphore semaphore;
    private Throwable mRefreshTokenError = null;
    //代理类
    private Object mProxyObject;

    public ProxyHandler(Object object) {
        mProxyObject = object;
        semaphore = SemaphoreUtil.getInstance();
        ACCESS_TOKEN = AppCenter.INSTANCE.appConfig().getAccessToken();

    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {

        //用just把方法提取出来
        return Observable.just(proxy)
                .flatMap(proxy1 -> {
                    // Making the call inside flatMap, rather than directly, means each
                    // resubscription by retryWhen invokes the target again and so sends a fresh
                    // request.
                    try {
                        try {
                            // A proxied method with no parameters receives null args, so in that
                            // case the target is called with no arguments.
                            if (args == null) {
                                return (Observable<Object>) method.invoke(mProxyObject);
                            }
                            return (Observable<Object>) method.invoke(mProxyObject, args);
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            // Unwraps the reflection wrapper so retryWhen sees the real type, such
                            // as TokenInvalidException.
                            return Observable.error(e.getTargetException());
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    return null;
                })
                .retryWhen(observable -> observable.flatMap((Function<Throwable, ObservableSource<?>>) throwable -> {
                    if (throwable == null){
                        semaphore.release();
                        return Observable.error(new TokenNotExistException());//token不存在
                    }
                    if (throwable instanceof TokenInvalidException) {
                        // acquire blocks the calling thread until a permit is free.
                        semaphore.acquire();
                        return refreshTokenWhenTokenInvalid();
                    } else if (throwable instanceof TokenNotExistException) {
                        //token不存在时取消所有进行中的请求
                        semaphore.release();
                        if (RetrofitUtil.sOkHttpClient != null){
                            RetrofitUtil.sOkHttpClient.dispatcher().cancelAll();
                        }
                        if (RetrofitRefreshTokenUtil.sOkHttpClient != null){
                            RetrofitRefreshTokenUtil.sOkHttpClient.dispatcher().cancelAll();
                        }
                        return Observable.error(throwable);
                    }
                    semaphore.release();
                    return Observable.error(throwable);
                }));
    }

    /**
     * Runs the refresh request synchronously on the current thread. Returns just(true) to make
     * retryWhen repeat the call, or an error to stop it.
     */
    private Observable<?> refreshTokenWhenTokenInvalid() {
        // A caller that waits here sees the new token once the holder finishes, so it takes the
        // first branch.
        synchronized (ProxyHandler.class) {
            // Example: the snapshot is "A" and the stored token is now "B", so the snapshot
            // becomes "B" and the call is retried with no request.
            if (!ACCESS_TOKEN.equals(AppCenter.INSTANCE.appConfig().getAccessToken())) {
                ACCESS_TOKEN = AppCenter.INSTANCE.appConfig().getAccessToken();
                semaphore.release();
                return Observable.just(true);
            } else {
                mRefreshTokenError = null;
                try {
                    HashMap<String, String> refreshMap = new HashMap<>();
                    refreshMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
                    refreshMap.put("refresh_token", AppCenter.INSTANCE.appConfig().getRefreshToken());

                    Response response = NetworkUtils.GETSignature("RefreshTask_TAG",
                            HostConstant.Api_Host + "v4/oauth/refreshtoken", refreshMap);
                    // Any 4xx or 5xx status is treated as a lost token, and the response is closed
                    // unread.
                    if (response.code() >= 400 && response.code() <= 599) {
                        response.close();
                        semaphore.release();
                        mRefreshTokenError = new TokenNotExistException();
                        return Observable.error(mRefreshTokenError);
                    }

                    DataResult<HashMap> refreshTokenBean = JSONUtils.fromJson(response.body().string(), new TypeToken<DataResult<HashMap>>() {
                    }.getType());

                    // Only code 0 succeeds. Each field is stored only if it is present, so a
                    // missing field keeps its old value.
                    if (refreshTokenBean.getCode()==0){
                        if (refreshTokenBean.getData().containsKey("access_token")) {
                            AppCenter.INSTANCE.appConfig().setAccessToken(
                                    refreshTokenBean.getData().get("access_token") + "");
                        }
                        if (refreshTokenBean.getData().containsKey("access_token_secret")) {
                            AppCenter.INSTANCE.appConfig().setAccessTokenSecret(
                                    refreshTokenBean.getData().get("access_token_secret") + "");
                        }
                        if (refreshTokenBean.getData().containsKey("refresh_token")) {
                            AppCenter.INSTANCE.appConfig().setRefreshToken(
                                    refreshTokenBean.getData().get("refresh_token") + "");
                        }
                        semaphore.release();
                    } else if (refreshTokenBean.getCode() == 21020){
                        // Code 21020 and every other non-zero code end the same way.
                        mRefreshTokenError = new TokenNotExistException();
                        semaphore.release();
                    } else {
                        mRefreshTokenError = new TokenNotExistException();
                        semaphore.release();
                    }
                } catch (Exception e) {
                    // Network and parse failures pass on the original exception, and no retry
                    // follows.
                    semaphore.release();
                    e.printStackTrace();
                    return Observable.error(e);
                }
            }
            if (mRefreshTokenError != null) {
                return Observable.error(mRefreshTokenError);
            }
            return Observable.just(true);

        }

    }


}
