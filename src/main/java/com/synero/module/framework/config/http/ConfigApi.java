package com.synero.module.framework.config.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.config.bean.ConfigMainBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * Server app config. getCacheConfig asks for the server's cached copy, which the app uses in its
 * urgent mode; getConfig asks for the live one.
 */
public interface ConfigApi extends IBaseService {

    @Headers("Domain-Name: Api")
    @GET("v4/config")
    Observable<DataResult<ConfigMainBean>> getConfig();

    @Headers("Domain-Name: Api")
    @GET("v4/config/cache")
    Observable<DataResult<ConfigMainBean>> getCacheConfig();
}
