/*
 * Declares the Retrofit endpoints of the upload server. One form post returns an upload id. Five
 * multipart posts each return a description of the uploaded file. One form-encoded post sends an
 * image as base64 text. Every method carries the Domain-Name header that picks the host, and each
 * returns an Observable whose DataResult wraps the server's answer.
 */
package com.synero.module.upload;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;
import com.synero.module.upload.bean.MediaUploadBean;
import com.synero.module.upload.bean.UploadIdBean;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Upload server (host key "Upload", the same host as HostConstant.Upload_Host). The multipart
 * forms are built and signed by HttpUploadService and UploadFileUtil. The paths of images, videos
 * and audios are the ones HttpUploadService names; the others are plain names.
 */
public interface UploadApi extends IBaseService {

    /**
     * Returns the upload_id that later uploads send back, as the base64 post does in its upload_id
     * field.
     */
    @POST("v4/uploadid")
    @Headers("Domain-Name: Upload")
    Observable<DataResult<UploadIdBean>> getUploadId(@Body FormBody body);

    @POST("v4/images")
    @Headers("Domain-Name: Upload")
    Observable<DataResult<MediaUploadBean>> postImages(@Body MultipartBody body);

    @POST("v4/videos")
    @Headers("Domain-Name: Upload")
    Observable<DataResult<MediaUploadBean>> postVideos(@Body MultipartBody body);

    @POST("v4/audios")
    @Headers("Domain-Name: Upload")
    Observable<DataResult<MediaUploadBean>> postAudios(@Body MultipartBody body);

    @POST("v4/files")
    @Headers("Domain-Name: Upload")
    Observable<DataResult<MediaUploadBean>> postFile(@Body MultipartBody body);

    @POST("v4/avatars")
    @Headers("Domain-Name: Upload")
    Observable<DataResult<MediaUploadBean>> postAvatars(@Body MultipartBody body);

    @FormUrlEncoded
    @POST("v4/images/base64")
    @Headers("Domain-Name: Upload")
    Observable<DataResult<MediaUploadBean>> postImagesBase64(@Field("is_check") String is_check,
                                                             @Field("upload_id") String upload_id,
                                                             @Field("appid") String appid,
                                                             @Field("base64") String base64,
                                                             @Field("authorized") String authorized);
}
