package com.synero.module.report.api;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ReportApi extends IBaseService {

    /**
     * Sends one report: appid, object_entity_id, object_name, tag_id (the reason) and, when the
     * user wrote one, content. The access_token header makes ParamsInterceptor add the user's
     * token to the form.
     */
    @POST("v4/reports")
    @Headers({"Domain-Name: Api", "access_token: 1"})
    Observable<DataResult> submitReasonNew(@Body FormBody body);

}
