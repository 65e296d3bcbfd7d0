/*
 * Retrofit service with two GET calls, each returning an RxJava Observable of a DataResult: one
 * fetches ads for the given batch, the other fetches the city service app list.
 */
package com.synero.module.citycenter.http;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.citycenter.bean.AppListBean;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface CityCenterApi extends IBaseService {

    //拉取城市中心广告
    @Headers("Domain-Name: Api")
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@Query("batch") String batch);


    /**
     * This call sends a different Domain-Name header value from the ads call and takes no query
     * parameters.
     */
    @Headers("Domain-Name: CityCenter")
    @GET("v4/client/apps/cityservice")
    Observable<DataResult<AppListBean>> getAppInfoData();
}
