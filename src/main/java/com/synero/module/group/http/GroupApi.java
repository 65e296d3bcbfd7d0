/*
 * Retrofit declaration of the group list request: a GET with the category id as the categoryid
 * query parameter, routed by the Domain-Name header and returned as an RxJava Observable.
 */
package com.synero.module.group.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.group.bean.AppInfoBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface GroupApi extends IBaseService {

    @GET("/v4/client/apps")
    @Headers("Domain-Name: Api")
    Observable<DataResult<MetaData<AppInfoBean>>> getGroups(@Query("categoryid") String categoryid);

}
