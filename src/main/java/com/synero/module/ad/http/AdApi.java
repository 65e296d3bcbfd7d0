package com.synero.module.ad.http;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.retrofit2.IBaseService;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Ads API (host "Api"): the ads of one or more positions. No request is sent until the
 * Observable is subscribed.
 */
public interface AdApi extends IBaseService {

    @Headers("Domain-Name: Api")
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@Query("batch") String batch);

    /**
     * Same request with caller-built query parameters (batch and any others).
     */
    @Headers("Domain-Name: Api")
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@QueryMap Map<String, String> params);
}
