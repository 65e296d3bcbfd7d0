/*
 * Declares the Retrofit service for the short-video feature: topic and category lookups, paged
 * feed and keyword search listings, a single feed's detail and comments, liking and unliking feeds
 * and comments, publishing a feed and posting a comment. Retrofit builds the implementation from
 * the annotations, and each call returns an RxJava Observable that emits a DataResult, wrapping a
 * MetaData for the paged lists; no request is sent until the Observable is subscribed. Every
 * method sends the header Domain-Name: App, and all paths are relative to the base URL of the
 * Retrofit instance that creates the service. Page numbers and sizes are passed as strings and
 * sent as the page and pagesize query parameters, and Retrofit leaves a null query argument out of
 * the URL, so a null topicId or categoryId simply drops that filter. getCommentByThreadId sends
 * the access token as a query parameter, while pushThread and postThreadComment send it as a form
 * field and return a DataResult with no typed payload.
 */
package com.synero.module.shortvideo.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.retrofit2.IBaseService;
import com.synero.module.shortvideo.bean.SVCategoryListBean;
import com.synero.module.shortvideo.bean.SVHomeThreadsBean;
import com.synero.module.shortvideo.bean.SVLikeCallBackBean;
import com.synero.module.shortvideo.bean.SVThreadCommentBean;
import com.synero.module.shortvideo.bean.SVThreadDetailBean;
import com.synero.module.shortvideo.bean.SVTopicBean;

import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 *    desc   : 短视频 API 接口
 */
public interface ShortVideoApi extends IBaseService {


    // ======================    话题 & 分类(Topic & Category)      ======================

    /**
     * 获取话题列表
     * @return 话题列表
     */
    @GET("api/v4/paike/topics")
    @Headers("Domain-Name: App")
    Observable<DataResult<MetaData<SVTopicBean>>> getHomeTopic();


    /**
     * 获取指定话题信息
     * @param topicId topic
     * @return 话题信息
     */
    @GET("api/v4/paike/topics/{topic_id}")
    @Headers("Domain-Name: App")
    Observable<DataResult<SVTopicBean>> getTopicById(@Path("topic_id") String topicId);

    /**
     * 分类列表
     * @return 分类列表
     */
    @GET("api/v4/paike/categories")
    @Headers("Domain-Name: App")
    Observable<DataResult<SVCategoryListBean>> getCategories();

    // ======================    Feed (Thread)      ======================

    /**
     * 根据话题获取threads
     * @param topicId topic
     * @param categoryId categoryId
     * @param page page number
     * @param pageSize page size
     * @return threads
     */
    @GET("api/v4/paike/feeds")
    @Headers("Domain-Name: App")
    Observable<DataResult<MetaData<SVHomeThreadsBean>>> getThreadsByTopicId(@Query("topic_id") String topicId,
                                                                            @Query("category_id") String categoryId,
                                                                            @Query("page") String page,
                                                                            @Query("pagesize") String pageSize);

    /**
     * 根据关键字搜索threads
     * @param keyword keyword
     * @param page page number
     * @param pageSize page size
     * @return threads
     */
    @GET("api/v4/paike/feeds/search")
    @Headers("Domain-Name: App")
    Observable<DataResult<MetaData<SVHomeThreadsBean>>> getSearchByKeyword(@Query("page") String page,
                                                                           @Query("pagesize") String pageSize,
                                                                           @Query("keyword") String keyword);


    /**
     * 根据feed id获取详情
     * @param threadId feed id
     * @return thread detail
     */
    @GET("api/v4/paike/feeds/{thread_id}")
    @Headers("Domain-Name: App")
    Observable<DataResult<SVThreadDetailBean>> getThreadDetailById(@Path("thread_id") String threadId);


    /**
     * feed评论列表
     * @param threadId feed id
     * @param pageNum page number
     * @param pageSize page size
     * @param accessToken accessToken
     * @return comments
     */
    @GET("api/v4/paike/feeds/{thread_id}/comments")
    @Headers("Domain-Name: App")
    Observable<DataResult<MetaData<SVThreadCommentBean>>> getCommentByThreadId(@Path("thread_id") String threadId,
                                                                               @Query("page") String pageNum,
                                                                               @Query("pagesize") String pageSize,
                                                                               @Query("access_token") String accessToken);





    // ======================    feed 点赞(Like)      ======================

    @FormUrlEncoded
    @POST("api/v4/paike/feeds/{thread_id}/liked")
    @Headers("Domain-Name: App")
    Observable<DataResult<SVLikeCallBackBean>> postLikeThread(@Path("thread_id") String threadId,
                                                               @Field("extra") String extra);

    @FormUrlEncoded
    @POST("api/v4/paike/feeds/comments/{comment_id}/liked")
    @Headers("Domain-Name: App")
    Observable<DataResult<SVLikeCallBackBean>> postLikeComment(@Path("comment_id") String commentId,
                                                                @Field("extra") String extra);

    /**
     * Removes a like from a feed by sending DELETE to the same path that postLikeThread posts to,
     * so only the HTTP verb tells the two apart; with no form body it takes no extra field.
     */
    @DELETE("api/v4/paike/feeds/{thread_id}/liked")
    @Headers("Domain-Name: App")
    Observable<DataResult<SVLikeCallBackBean>> deleteLikeThread(@Path("thread_id") String threadId);

    /**
     * Comment counterpart of deleteLikeThread: a DELETE on the path postLikeComment posts to,
     * returning the same SVLikeCallBackBean shape as the other three like calls.
     */
    @DELETE("api/v4/paike/feeds/comments/{comment_id}/liked")
    @Headers("Domain-Name: App")
    Observable<DataResult<SVLikeCallBackBean>> deleteLikeComment(@Path("comment_id") String commentId);



    // ======================    发布(publish)      ======================

    @FormUrlEncoded
    @POST("api/v4/paike/feeds")
    @Headers("Domain-Name: App")
    Observable<DataResult> pushThread(@Field("topic_ids") String topicIds,
                                      @Field("images") String images,
                                      @Field("video_url") String videoUrl,
                                      @Field("content") String content,
                                      @Field("category_id") String categoryId,
                                      @Field("access_token") String accessToken);


    // ======================    评论(Comment)      ======================

    @FormUrlEncoded
    @POST("api/v4/paike/feeds/{thread_id}/comments")
    @Headers("Domain-Name: App")
    Observable<DataResult> postThreadComment(@Path("thread_id") String threadId,
                                              @Field("content") String commentContent,
                                              @Field("quote_comment_id") String quoteCommentId,
                                              @Field("access_token") String accessToken);



}
