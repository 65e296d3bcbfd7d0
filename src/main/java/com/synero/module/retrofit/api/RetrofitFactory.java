package com.synero.module.retrofit.api;

import com.synero.module.retrofit.util.RetrofitUtil;

/**
 * Services of the upload host.
 */
public class RetrofitFactory {

    /**
     * A service on baseUrl, built by RetrofitUtil without its own signature and token: the upload
     * calls sign their multipart forms themselves.
     */
    public static <T> T getRetrofitUpload(String baseUrl, Class<T> service) {
        return RetrofitUtil.getInstance().getRetrofit(baseUrl, false, false).create(service);
    }
}
