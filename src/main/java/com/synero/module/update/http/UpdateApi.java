package com.synero.module.update.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;
import com.synero.module.update.model.UpdateResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * Update configuration of this app (App host; the common parameters carry client and version).
 */
public interface UpdateApi extends IBaseService {

    @GET("api/v4/app/update")
    @Headers("Domain-Name: App")
    Observable<DataResult<UpdateResult>> getAppUpdateConf();
}
