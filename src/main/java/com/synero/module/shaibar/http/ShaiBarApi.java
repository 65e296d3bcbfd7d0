/*
 * Declares Retrofit endpoints for the ShaiBar feature, each method mapping to one HTTP call and
 * returning an RxJava Observable that emits the response parsed into DataResult, typed with a bean
 * where a payload is read. Path arguments fill the {…} placeholders and Query arguments are
 * appended to the URL. Field arguments need FormUrlEncoded and are sent as a form body, while
 * FormBody arguments are sent as the body exactly as the caller built it. The Domain-Name header
 * differs per method: several send App, getRewardList sends Api, and the rest send none.
 */
package com.synero.module.shaibar.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.retrofit2.IBaseService;
import com.synero.module.shaibar.bean.NoticeBean;
import com.synero.module.shaibar.bean.RewardPersonBean;
import com.synero.module.shaibar.bean.ShaiBarCommentsBean;
import com.synero.module.shaibar.bean.ShaiBarDetailListItemBean;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarHuatiListBean;
import com.synero.module.shaibar.bean.ShaiBarListItemBean;
import com.synero.module.shaibar.bean.ShaiBarMetaData;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarRepliesBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.bean.ShaiBarTopicBean;
import com.synero.module.shaibar.bean.bbsAskingBean;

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
 * Paths are relative and resolve against the base URL of the Retrofit instance that creates this
 * interface. getRewardList starts with "v4/", while every other path starts with "api/". For
 * example, getCategorysList("3", "2", "hot") sends GET
 * api/v4/baoliaos/categorys/3/threads?page=2&order=hot. No method here takes an access token. All
 * fourteen methods of ShaiBarNewApi reuse paths declared here, adding an access_token argument
 * where they take plain fields or queries.
 */
public interface ShaiBarApi extends IBaseService {

    /**
     * 举报
     */
    @FormUrlEncoded
    @POST("api/v4/baoliaos/posts/{post_id}/report")
    Observable<DataResult> submitReason(@Path("post_id") String post_id, @Field("reason") String reason);

    /**
     * 获取首页列表
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/baoliaos/index")
    Observable<DataResult<ShaiBarHomeTypeBean>> getBBSHomeData(@Query("page") String page, @Query("order") String order, @Query("top_id") String top_id);

    /**
     * 获取首页列表
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/baoliaos/default")
    Observable<DataResult<ShaiBarHomeTypeBean>> getNoBBSHomeData(@Query("page") String page, @Query("order") String order, @Query("top_id") String top_id);

    /**
     * 配置获取
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/baoliaos/conf")
    Observable<DataResult> getConfig();

    /**
     * 获取圈子首页数据
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/bbs/index")
    Observable<DataResult<ShaiBarHomeTypeBean>> getBBSQuanzi();

    /**
     * 获取问答列表
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v1/asking/index")
    Observable<DataResult<bbsAskingBean>> getBBSAsking();

    /**
     * 获取晒吧话题信息
     */
    @GET("api/v4/baoliaos/topics/{topic_id}")
    Observable<DataResult<ShaiBarTopicBean>> getTopicBean(@Path("topic_id") String topic_id);

    /**
     * 获取晒吧圈子/话题信息列表
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/baoliaos/topics/{topic_id}/threads")
    Observable<DataResult<ShaiBarHuatiListBean>> getCircleOrTopicList(@Path("topic_id") String topic_id, @Query("page") String page);

    /**
     * 获取晒吧首页分类列表
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/baoliaos/categorys/{cate_id}/threads")
    Observable<DataResult<MetaData<ShaiBarThreadsDetailBean>>> getCategorysList(@Path("cate_id") String cate_id, @Query("page") String page, @Query("order") String order);

    /**
     * 发布评论
     */
    @FormUrlEncoded
    @POST("api/v4/baoliaos/threads")
    Observable<DataResult<ShaiBarPostsDataBean>> submitContext(@Field("thread_id") String thread_id, @Field("pid") String pid, @Field("content") String replyContent);

    /**
     * 发布内容
     */
    @POST("api/v4/baoliaos/threads")
    Observable<DataResult> fabuContent(@Body FormBody params);

    /**
     * 忽略提醒
     */
    @POST("api/v4/baoliaos/hints/ignore")
    Observable<DataResult> cancelNotice(@Body FormBody params);

    /**
     * 获取主题详情信息
     */
    @Headers({"Domain-Name: App"})
    @GET("api/v4/baoliaos/posts/{thread_id}")
    Observable<DataResult<ShaiBarMetaData<ShaiBarDetailListItemBean>>> getTieZiDetail(@Path("thread_id") String thread_id);

    /**
     * 获取提醒通知
     */
    @GET("api/v4/baoliaos/hints")
    Observable<DataResult<NoticeBean>> getNotice();

    /**
     * 点赞
     */
    @PUT("api/v4/baoliaos/threads/{thread_id}/like")
    Observable<DataResult> postLike(@Path("thread_id") String thread_id, @Body FormBody params);

    /**
     * 点赞评论
     */
    @POST("api/v4/baoliaos/posts/{post_id}/like")
    Observable<DataResult> postCommentLike(@Path("post_id") String post_id, @Body FormBody params);

    /**
     * 判断是否喜欢
     */
    @GET("api/v4/baoliaos/threads/{thread_id}/islike")
    Observable<DataResult> getIsLike(@Path("thread_id") String thread_id);


    /**
     * 我的圈子
     */
    @GET("api/v4/baoliaos/threads/me")
    Observable<DataResult<MetaData<ShaiBarListItemBean>>> getMyThreads(@Query("page") String page);

    /**
     * 删除我的圈子
     */
    @DELETE("api/v4/baoliaos/threads/me/{id}")
    Observable<DataResult> deletaMyThreads(@Path("id") String id);

    /**
     * 取消收藏
     */
    @DELETE("api/v4/baoliaos/threads/{id}/unfav")
    Observable<DataResult> deleteUnfav(@Path("id") String id);

    /**
     * 我收藏的列表
     */
    @GET("api/v4/baoliaos/threads/favs")
    Observable<DataResult<MetaData<ShaiBarListItemBean>>> getFavsThreads(@Query("page") String page);

    /**
     * 回复列表
     */
    @GET("api/v4/baoliaos/threads/replies")
    Observable<DataResult<MetaData<ShaiBarRepliesBean>>> getReplies(@Query("page") String page);

    /**
     * 收藏
     */
    @Headers({"Domain-Name: App"})
    @POST("api/v4/baoliaos/threads/{thread_id}/collect")
    Observable<DataResult> collect(@Path("thread_id") String thread_id, @Body FormBody params);

    /**
     * 评论列表
     */
    @GET("api/v4/baoliaos/threads/comments")
    Observable<DataResult<MetaData<ShaiBarCommentsBean>>> getComments(@Query("page") String page);

    /**
     * 赞赏列表
     **/
    @Headers({"Domain-Name: Api"})
    @GET("v4/reward/sendlog")
    Observable<DataResult<MetaData<RewardPersonBean>>> getRewardList(@Query("app_id") String app_id, @Query("obj_id") String obj_id, @Query("cur_page") String cur_page, @Query("per_page") String per_page);
}
