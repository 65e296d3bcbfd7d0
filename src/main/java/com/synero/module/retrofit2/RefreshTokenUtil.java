/*
 * Refreshes the stored access token through a signed GET to the refresh endpoint, at most once per
 * ten-second window. It saves any returned access token, secret and refresh token into the app
 * config. The static time marks the last parsed reply, and refreshSuccessTime marks the last reply
 * with code 0. TokenInterceptor reads refreshSuccessTime through checkHasRefresh to skip a login
 * prompt right after a refresh. A parsed reply with any non-zero code clears user info and
 * dispatches the login route.
 */
package com.synero.module.retrofit2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class RefreshTokenUtil {

    /**
     * Milliseconds held in doubles; both start at 0, so the first call passes the window check.
     */
    private static double time = 0;
    private static double refreshSuccessTime = 0;

    /**
     * 刷新token
     */
    public static int refreshToken() {
        // Within 10 seconds of the last parsed reply, -1 is returned with no request. Example:
        // time 100000 and now 105000 differ by 5000, which is not over 10000, so the result is -1.
        if (System.currentTimeMillis() - time > 10*1000) {
            HashMap map = new HashMap<>();
            map.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
            map.put("refresh_token", AppCenter.INSTANCE.appConfig().getRefreshToken());

            Response response = null;
            try {
                // An IOException leaves response null, which is reported as -1 below.
                response = NetworkUtils.GETSignature("RefreshTask_TAG", HostConstant.Api_Host + "v4/oauth/refreshtoken", map);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Statuses 400 to 599 close the response and return -1 without setting time, so the
            // next call may retry at once.
            if (response == null || response.code() >= 400 && response.code() <= 599) {
                if (response != null) response.close();
                return -1;
            }
            String body = null;
            try {
                body = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
            DataResult<HashMap> dataResult = JSONUtils.fromJson(body, new TypeToken<DataResult<HashMap>>() {
            }.getType());
            // Code 0 is the only path returning 0. Each token is saved only when its key is
            // present in data; otherwise the stored value is left as it was.
            if (dataResult.getCode() == 0) {
                time = System.currentTimeMillis();
                refreshSuccessTime = System.currentTimeMillis();
                if (dataResult.getData().containsKey("access_token")) {
                    AppCenter.INSTANCE.appConfig().setAccessToken(dataResult.getData().get("access_token") + "");
                }
                if (dataResult.getData().containsKey("access_token_secret")) {
                    AppCenter.INSTANCE.appConfig().setAccessTokenSecret(dataResult.getData().get("access_token_secret") + "");
                }
                if (dataResult.getData().containsKey("refresh_token")) {
                    AppCenter.INSTANCE.appConfig().setRefreshToken(dataResult.getData().get("refresh_token") + "");
                }
                return 0;
            } else if (dataResult.getCode() == 21020) {
                UserUtils.INSTANCE.clearInfo();
                time = System.currentTimeMillis();
                Dispatcher.dispatch("native://login/?act=index", new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> param, Context context) {
                        if (param.containsKey("response")) {
                            boolean success = TextUtils.equals("1", param.get("response") + "");
                        }
                    }
                });
                return -1;
            } else {
                UserUtils.INSTANCE.clearInfo();
                time = System.currentTimeMillis();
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
        return -1;
    }


    /**
     * True for 10 seconds after the last reply with code 0. It stays false until one arrives,
     * since refreshSuccessTime starts at 0.
     */
    public static boolean checkHasRefresh(){
        return System.currentTimeMillis() - refreshSuccessTime < 10 * 1000 ;
    }





}
