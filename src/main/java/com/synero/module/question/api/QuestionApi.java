/*
 * Declares the question forum's Retrofit endpoints as RxJava Observables: thread pages by
 * category, the category list, the user's own threads, submitting a form post, and reporting a
 * post with a reason. Every endpoint sends the same Domain-Name: App header.
 */
package com.synero.module.question.api;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.question.model.CategoryBean;
import com.synero.module.question.model.QuestionItemBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface QuestionApi extends IBaseService {

    /**
     * The category id goes into the path, and the page number is sent as a string query value.
     */
    @GET("api/v4/forums/threads/{id}")
    @Headers("Domain-Name: App")
    Observable<DataResult<MetaData<QuestionItemBean>>> getData(@Path("id") String idd, @Query("page") String page);

    /**
     * Categories come back in the same MetaData wrapper that thread pages use.
     */
    @GET("api/v4/forums/categorys")
    @Headers("Domain-Name: App")
    Observable<DataResult<MetaData<CategoryBean>>> getCategorys();

    /**
     * Here the access token is sent as a query parameter, not a header.
     */
    @GET("api/v4/forums/threads/me")
    @Headers("Domain-Name: App")
    Observable<DataResult<MetaData<QuestionItemBean>>> getMyData(@Query("page") String page, @Query("access_token") String token);

    // 提交报料
    @POST("api/v4/forums/posts")
    @Headers("Domain-Name: App")
    Observable<DataResult> fabuContent(@Body FormBody part);

    // 报料举报
    @POST("api/v4/baoliaos/posts/{post_id}/report")
    @Headers("Domain-Name: App")
    @FormUrlEncoded
    Observable<DataResult> submitReason(@Path("post_id") String post_id,
                                        @Field("reason") String reason,
                                        @Field("access_token") String access_token);


}
