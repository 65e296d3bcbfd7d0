/*
 * Declares the access-token variant of the ShaiBar Retrofit endpoints. Every method sends a
 * Domain-Name: App header, and the calls built from queries or form fields take an extra
 * access_token argument, added under that name as a query parameter or form field. Calls that take
 * a prebuilt FormBody (fabuContent, cancelNotice, postLike, postCommentLike, collect) have no
 * token argument, so anything they carry must already be in the body the caller builds. The report
 * screen uses submitReason from here.
 */
package com.synero.module.shaibar.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.retrofit2.IBaseService;
import com.synero.module.shaibar.bean.NoticeBean;
import com.synero.module.shaibar.bean.ShaiBarCommentsBean;
import com.synero.module.shaibar.bean.ShaiBarListItemBean;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarRepliesBean;

import io.reactivex.Observable;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Example: submitReason("42", "1", "t") sends POST api/v4/baoliaos/posts/42/report with the form
 * body reason=1&access_token=t. getMyThreads("2", "t") sends GET
 * api/v4/baoliaos/threads/me?page=2&access_token=t. Each path here also appears in ShaiBarApi,
 * which declares the same call without a token argument and, in most cases, without the header.
 */
public interface ShaiBarNewApi extends IBaseService {

    /**
     * 举报
     */
    @Headers({"Domain-Name: App"})
    @FormUrlEncoded
    @POST("api/v4/baoliaos/posts/{post_id}/report")
    Observable<DataResult> submitReason(@Path("post_id") String post_id, @Field("reason") String reason, @Field("access_token") String access_token);

    /**
     * 发布评论
     */
    @Headers({"Domain-Name: App"})
    @FormUrlEncoded
    @POST("api/v4/baoliaos/threads")
    Observable<DataResult<ShaiBarPostsDataBean>> submitContext(@Field("thread_id") String thread_id, @Field("pid") String pid, @Field("content") String replyContent, @Field("access_token") String access_token);

    /**
     * 发布内容
     */
    @Headers({"Domain-Name: App"})
    @POST("api/v4/baoliaos/threads")
    Observable<DataResult> fabuContent(@Body FormBody params);

    /**
     * 忽略提醒
     */
    @Headers({"Domain-Name: App"})
    @POST("api/v4/baoliaos/hints/ignore")
    Observable<DataResult> cancelNotice(@Body FormBody params);

    /**
     * 获取提醒通知
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/baoliaos/hints")
    Observable<DataResult<NoticeBean>> getNotice(@Query("access_token") String access_token);

    /**
     * 点赞
     */
    @Headers({"Domain-Name: App"})
    @PUT("api/v4/baoliaos/threads/{thread_id}/like")
    Observable<DataResult> postLike(@Path("thread_id") String thread_id, @Body FormBody params);

    /**
     * 点赞评论
     */
    @Headers({"Domain-Name: App"})
    @POST("api/v4/baoliaos/posts/{post_id}/like")
    Observable<DataResult> postCommentLike(@Path("post_id") String post_id, @Body FormBody params);

    /**
     * 我的圈子
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/baoliaos/threads/me")
    Observable<DataResult<MetaData<ShaiBarListItemBean>>> getMyThreads(@Query("page") String page, @Query("access_token") String access_token);

    /**
     * 删除我的圈子
     */
    @Headers({"Domain-Name: App"})
    @DELETE("api/v4/baoliaos/threads/me/{id}")
    Observable<DataResult> deletaMyThreads(@Path("id") String id, @Query("access_token") String access_token);

    /**
     * 取消收藏
     */
    @Headers({"Domain-Name: App"})
    @DELETE("api/v4/baoliaos/threads/{id}/unfav")
    Observable<DataResult> deleteUnfav(@Path("id") String id, @Query("access_token") String access_token);

    /**
     * 我收藏的列表
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/baoliaos/threads/favs")
    Observable<DataResult<MetaData<ShaiBarListItemBean>>> getFavsThreads(@Query("page") String page, @Query("access_token") String access_token);

    /**
     * 回复列表
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/baoliaos/threads/replies")
    Observable<DataResult<MetaData<ShaiBarRepliesBean>>> getReplies(@Query("page") String page, @Query("access_token") String access_token);

    /**
     * 收藏
     */
    @Headers({"Domain-Name: App"})
    @POST("api/v4/baoliaos/threads/{thread_id}/collect")
    Observable<DataResult> collect(@Path("thread_id") String thread_id, @Body FormBody params);

    /**
     * 评论列表
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/baoliaos/threads/comments")
    Observable<DataResult<MetaData<ShaiBarCommentsBean>>> getComments(@Query("page") String page, @Query("access_token") String access_token);

}
