/*
 * Static helpers that send files to the upload host as multipart forms. Several overloads only
 * forward to UploadFileUtil. The others build a signed form themselves: a timestamp in seconds, a
 * nonce and a client_id taken from the city id are signed, and all four values go in as form parts
 * next to the file part. Results arrive on the main thread. They go either to a CallBack through a
 * BaseObserver, or straight to a caller's FileUploadObserver, which is also handed to the file's
 * UploadFileRequestBody.
 */
package com.synero.module.upload;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.BaseUploadObserver;
import com.synero.module.retrofit.api.FileUploadObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.retrofit.util.HttpSignUtil;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.upload.bean.MediaUploadBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpUploadService {
    /**
     * This is read once at class load. The constants below join the host and the path with no
     * separator, so the host value must supply any trailing slash. Changing this field later does
     * not change them.
     */
    private static String BASE_URL = HostConstant.Upload_Host;

    public static final String POST_IMAGES = BASE_URL + "v4/images";
    public static final String POST_VIDEOS = BASE_URL + "v4/videos";
    public static final String POST_AUDIOS = BASE_URL + "v4/audios";

    /**
     * Defaults bPrivate to false.
     */
    public static void uploadImages(Context mContext, String appId, final String filePath, final CallBack<MediaUploadBean> callBack){
        uploadImages(mContext, appId, false, filePath, callBack);
    }

    public static void uploadImages(Context mContext, String appId, boolean bPrivate, final String filePath, final CallBack<MediaUploadBean> callBack){
        UploadFileUtil.uploadImages(mContext, appId, bPrivate, filePath, callBack);
    }


    /**
     * Sends an image already encoded as base64, along with the authorized value, through
     * UploadFileUtil.
     */
    public static void uploadImagesBase64(Context mContext, String appId, final String base64, final String authorized, final CallBack<MediaUploadBean> callBack){
        UploadFileUtil.uploadImagesBase64(mContext, appId, base64, authorized, callBack);
    }


    public static void uploadVideos(Context mContext, String appId, final String filePath, final CallBack<MediaUploadBean> callBack){
        uploadVideos(mContext, appId, false, filePath, callBack);
    }

    public static void uploadVideos(Context mContext, String appId, boolean bPrivate, final String filePath, final CallBack<MediaUploadBean> callBack){
        UploadFileUtil.uploadVideos(mContext, appId, bPrivate, filePath, callBack);
    }

    public static void uploadAudios(Context mContext, String appId, final String filePath, final CallBack<MediaUploadBean> callBack){
        uploadAudios(mContext, appId, false, filePath, callBack);
    }

    public static void uploadAudios(Context mContext, String appId, boolean bPrivate, final String filePath, final CallBack<MediaUploadBean> callBack){
        UploadFileUtil.uploadAudios(mContext, appId, bPrivate, filePath, callBack);
    }

    public static void uploadGifImages(Context mContext, String appId, final String filePath, final CallBack<MediaUploadBean> callBack){

        // Milliseconds divided by 1000 with integer division, so for example 1700000123456 becomes
        // "1700000123".
        String timestamp = System.currentTimeMillis()/1000+"";
        Map<String, Object> paramsMap = new HashMap<>();
        // Appending "" turns the city id into text, and that text is sent as client_id.
        paramsMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId()+"");
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("nonce", HttpSignUtil.createNonce());
        // The signature must be computed last, so it covers only client_id, timestamp and nonce
        // and not itself.
        paramsMap.put("signature", HttpSignUtil.createUploadSignature(paramsMap));

        MultipartBody.Builder vBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Appending "" means a null appId is sent as the text "null".
        vBuilder.addFormDataPart("appid", appId + "");
        vBuilder.addFormDataPart("type", "image/gif");

        // The file is read only when the body is written on the io thread, so a missing path fails
        // at send time, not here.
        RequestBody requestBodyContent = RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath));
        // The part's file name is always "public.gif". The "type" part above declares the GIF
        // type.
        vBuilder.addFormDataPart("content", "public" + ".gif", requestBodyContent);

        // These parts must carry exactly the values that were signed. Adding a signed field means
        // putting it in paramsMap before the signature line.
        vBuilder.addFormDataPart("client_id", paramsMap.get("client_id").toString());
        vBuilder.addFormDataPart("nonce", paramsMap.get("nonce").toString());
        vBuilder.addFormDataPart("timestamp", paramsMap.get("timestamp").toString());
        vBuilder.addFormDataPart("signature", paramsMap.get("signature").toString());

        // This goes through the same postImages call as ordinary images, and only the type part
        // marks the file as a GIF.
        RetrofitFactory.getRetrofitUpload("" + HostConstant.Upload_Host, UploadApi.class)
                .postImages(vBuilder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(mContext){
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mResult) {
                        callBack.onSuccess(mResult);
                    }
                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // Base error handling runs first, then the caller's onFailure.
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });

    }


    /**
     * isThumb is sent as text, so for example 1 becomes "1". The file name is always "public.jpg",
     * whatever the real format.
     */
    public static void uploadImagesIsThumb(Context mContext, String appId, final String filePath, int isThumb, final CallBack<MediaUploadBean> callBack){
        String timestamp = System.currentTimeMillis()/1000+"";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId()+"");
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("nonce", HttpSignUtil.createNonce());
        paramsMap.put("signature", HttpSignUtil.createUploadSignature(paramsMap));

        MultipartBody.Builder vBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        vBuilder.addFormDataPart("appid", appId + "");
        vBuilder.addFormDataPart("thumb", isThumb + "");

        RequestBody requestBodyContent = RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath));
        vBuilder.addFormDataPart("content", "public" + ".jpg", requestBodyContent);


        vBuilder.addFormDataPart("client_id", paramsMap.get("client_id").toString());
        vBuilder.addFormDataPart("nonce", paramsMap.get("nonce").toString());
        vBuilder.addFormDataPart("timestamp", paramsMap.get("timestamp").toString());
        vBuilder.addFormDataPart("signature", paramsMap.get("signature").toString());

        RetrofitFactory.getRetrofitUpload("" + HostConstant.Upload_Host, UploadApi.class)
                .postImages(vBuilder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(mContext){
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mResult) {
                        callBack.onSuccess(mResult);
                    }
                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });

    }

    /**
     * Progress-observer variant. It differs from the CallBack overload only by the type of its
     * last parameter.
     */
    public static void uploadVideos(Context mContext, String appId, final String filePath, FileUploadObserver<MediaUploadBean> fileUploadObserver){
        String timestamp = System.currentTimeMillis()/1000+"";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId()+"");
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("nonce", HttpSignUtil.createNonce());
        paramsMap.put("signature", HttpSignUtil.createUploadSignature(paramsMap));

        MultipartBody.Builder vBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        vBuilder.addFormDataPart("appid", appId + "");
        vBuilder.addFormDataPart("type", "video/mp4");
        // access_token is added only when a user is logged in, and it is not part of the signed
        // fields.
        if(UserUtils.INSTANCE.isLogin()) {
            vBuilder.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken() + "");
        }
        vBuilder.addFormDataPart("client_id", paramsMap.get("client_id").toString());
        vBuilder.addFormDataPart("nonce", paramsMap.get("nonce").toString());
        vBuilder.addFormDataPart("timestamp", paramsMap.get("timestamp").toString());
        vBuilder.addFormDataPart("signature", paramsMap.get("signature").toString());

        // The same observer wraps the file body and receives the result, so progress and
        // completion both reach the caller.
        UploadFileRequestBody uploadFileRequestBody = new UploadFileRequestBody(new File(filePath), fileUploadObserver);
        vBuilder.addFormDataPart("content", "public" + ".mp4", uploadFileRequestBody);

        RetrofitFactory.getRetrofitUpload("" + HostConstant.Upload_Host, UploadApi.class)
                .postVideos(vBuilder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileUploadObserver);

    }


    /**
     * Avatar upload uses a different signing scheme from the other uploads in this class.
     */
    public static void uploadAvatars(Context mContext, final String filePath, final CallBack<MediaUploadBean> callBack){
        MultipartBody.Builder vBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        RequestBody requestBodyContent = RequestBody.create(MediaType.parse("application/octet-stream"),
                new File(filePath));
        // The file name keeps the real extension, so "/x/me.png" becomes "avatar.png". A path with
        // no extension falls back to "avatar.jpg".
        vBuilder.addFormDataPart("content", !TextUtils.isEmpty(FileUtils.getFileExtension(filePath)) ? "avatar." + FileUtils.getFileExtension(filePath) : "avatar.jpg", requestBodyContent);

        String timestamp = System.currentTimeMillis()/1000+"";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId()+"");
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("nonce", HttpSignUtil.createNonce());
        // city_id and access_token are stored as their raw objects, and createSignature here signs
        // all five entries, unlike the three signed by createUploadSignature elsewhere.
        paramsMap.put("city_id", AppCenter.INSTANCE.appConfig().getCityId());
        paramsMap.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        paramsMap.put("signature", HttpSignUtil.createSignature(paramsMap));

        vBuilder.addFormDataPart("client_id", paramsMap.get("client_id").toString());
        vBuilder.addFormDataPart("nonce", paramsMap.get("nonce").toString());
        vBuilder.addFormDataPart("timestamp", paramsMap.get("timestamp").toString());
        vBuilder.addFormDataPart("signature", paramsMap.get("signature").toString());
        vBuilder.addFormDataPart("city_id", paramsMap.get("city_id").toString());
        vBuilder.addFormDataPart("access_token", paramsMap.get("access_token").toString());


        // This goes through HttpFactory's service and BaseUploadObserver, not the upload-host
        // Retrofit instance.
        HttpFactory.INSTANCE.getService(UploadApi.class)
                .postAvatars(vBuilder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseUploadObserver<MediaUploadBean>(mContext){
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mResult) {
                        callBack.onSuccess(mResult);
                    }
                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });

    }


    /**
     * Works like uploadImagesIsThumb with thumb fixed at 1, but reports to a FileUploadObserver
     * instead of a CallBack.
     */
    public static void uploadImagesTest(Context mContext, String appId, final String filePath, FileUploadObserver<MediaUploadBean> fileUploadObserver){
        String timestamp = System.currentTimeMillis()/1000+"";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId()+"");
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("nonce", HttpSignUtil.createNonce());
        paramsMap.put("signature", HttpSignUtil.createUploadSignature(paramsMap));

        MultipartBody.Builder vBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        vBuilder.addFormDataPart("appid", appId + "");
        vBuilder.addFormDataPart("thumb", 1 + "");

        UploadFileRequestBody uploadFileRequestBody = new UploadFileRequestBody(new File(filePath), fileUploadObserver);
        vBuilder.addFormDataPart("content", "public" + ".jpg", uploadFileRequestBody);

        vBuilder.addFormDataPart("client_id", paramsMap.get("client_id").toString());
        vBuilder.addFormDataPart("nonce", paramsMap.get("nonce").toString());
        vBuilder.addFormDataPart("timestamp", paramsMap.get("timestamp").toString());
        vBuilder.addFormDataPart("signature", paramsMap.get("signature").toString());

        RetrofitFactory.getRetrofitUpload("" + HostConstant.Upload_Host, UploadApi.class)
                .postImages(vBuilder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileUploadObserver);

    }


}
