/*
 * Uploads images, videos, audio, Base64 images and arbitrary files to a server, and returns each
 * result through a CallBack on the Android main thread. Every public upload method first checks
 * Constant.ifNeedUploadId; when it is set, it requests an upload id and then hands off to a
 * private post method. The image, video, audio and Uri-file post methods build a multipart form
 * signed with client_id, timestamp and nonce, and add is_check, upload_id and is_private. Image
 * and audio forms go to HostConstant.Upload_Host through RetrofitFactory; the other uploads use
 * the HttpFactory service.
 */
package com.synero.module.upload;

import ando.file.core.FileMimeType;
import ando.file.core.FileUtils;

import android.content.Context;
import android.net.Uri;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.retrofit.util.HttpSignUtil;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.upload.bean.MediaUploadBean;
import com.synero.module.upload.bean.UploadIdBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 文件上传
 *
 */
public class UploadFileUtil {
    /**
     * Uploads the image at filePath; if fetching the upload id fails, it still uploads, just
     * without an id.
     */
    public static void uploadImages(Context context, final String app_id, final boolean isPrivacy, final String filePath,
                                     final CallBack<MediaUploadBean> callBack) {
        //判断是否需要先获取uploadId
        if (Constant.ifNeedUploadId) {
            // The upload-id request is sent with an empty form body, so no parameters go with it.
            FormBody.Builder formBody = new FormBody.Builder();
            HttpFactory.INSTANCE.getService(UploadApi.class).getUploadId(formBody.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadIdBean>(context) {
                        @Override
                        protected void onHandleSuccess(UploadIdBean results) {
                            postImages(context, results.upload_id, isPrivacy, app_id, filePath, callBack);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            // An upload-id failure is not reported to the caller; the image is
                            // posted with an empty id, which postImages turns into is_check "0".
                            postImages(context, "", isPrivacy, app_id, filePath, callBack);
                        }
                    });
        } else {
            postImages(context, "", isPrivacy, app_id, filePath, callBack);
        }
    }

    /**
     * Same flow as uploadImages, but ends in postVideos, which uses the HttpFactory service and
     * marks the form as video/mp4.
     */
    public static void uploadVideos(Context context, final String app_id, final boolean isPrivacy, final String filePath,
                                     final CallBack<MediaUploadBean> callBack) {
        if (Constant.ifNeedUploadId) {
            FormBody.Builder formBody = new FormBody.Builder();
            HttpFactory.INSTANCE.getService(UploadApi.class).getUploadId(formBody.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadIdBean>(context) {
                        @Override
                        protected void onHandleSuccess(UploadIdBean results) {
                            postVideos(context, results.upload_id, isPrivacy, app_id, filePath, callBack);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            // On an upload-id failure the video is still posted, with an empty id
                            // instead of an error.
                            postVideos(context, "", isPrivacy, app_id, filePath, callBack);
                        }
                    });
        } else {
            postVideos(context, "", isPrivacy, app_id, filePath, callBack);
        }
    }

    /**
     * Uploads an image given as a Base64 string; authorized is passed through unchanged to the API
     * call.
     */
    public static void uploadImagesBase64(Context context, final  String app_id,
                                          final String base64, final String authorized,
                                           final CallBack<MediaUploadBean> callBack) {
        if (Constant.ifNeedUploadId) {
            FormBody.Builder formBody = new FormBody.Builder();
            HttpFactory.INSTANCE.getService(UploadApi.class).getUploadId(formBody.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadIdBean>(context) {
                        @Override
                        protected void onHandleSuccess(UploadIdBean results) {
                            postImageBase64(context, results.upload_id, app_id, base64, authorized, callBack);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            // On an upload-id failure it falls back to the unchecked Base64 upload
                            // rather than reporting an error.
                            postImageBase64(context,"", app_id, base64, authorized, callBack);
                        }
                    });
        } else {
            postImageBase64(context,"", app_id, base64, authorized, callBack);
        }
    }

    /**
     * Same flow as uploadImages, but ends in postAudios, which adds an access token when a user is
     * logged in.
     */
    public static void uploadAudios(Context context, final String app_id, final boolean isPrivacy, final String filePath,
                                    final CallBack<MediaUploadBean> callBack) {
        if (Constant.ifNeedUploadId) {
            FormBody.Builder formBody = new FormBody.Builder();
            HttpFactory.INSTANCE.getService(UploadApi.class).getUploadId(formBody.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadIdBean>(context) {
                        @Override
                        protected void onHandleSuccess(UploadIdBean results) {
                            postAudios(context, results.upload_id, isPrivacy, app_id, filePath, callBack);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            // On an upload-id failure the audio is still posted with an empty id.
                            postAudios(context, "", isPrivacy, app_id, filePath, callBack);
                        }
                    });
        } else {
            postAudios(context, "", isPrivacy, app_id, filePath, callBack);
        }
    }

    /**
     * Builds a signed multipart form for one image file and posts it to HostConstant.Upload_Host.
     * A non-empty uploadId turns server-side checking on.
     */
    private static void postImages(Context context, String uploadId, boolean isPrivacy, String app_id, String filePath,
                                    CallBack<MediaUploadBean> callBack) {
        // The timestamp is in whole seconds: integer division drops the milliseconds, so 12,345 ms
        // becomes "12".
        String timestamp = "" + System.currentTimeMillis() / 1000;
        // The raw map only gathers values that are later copied into form parts; the map itself is
        // never sent.
        HashMap params = new HashMap<>();
        params.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        params.put("timestamp", timestamp);
        params.put("nonce", HttpSignUtil.createNonce());
        // The signature is computed while the map holds only client_id, timestamp and nonce,
        // because it is called before the other keys are added. Adding a key above this line would
        // change what gets signed.
        params.put("signature", HttpSignUtil.createUploadSignature(params));
        // Stored under the key isPrivacy but sent as the form field is_private: "1" for private,
        // "0" otherwise.
        params.put("isPrivacy", isPrivacy ? "1" : "0");

        // is_check and upload_id travel together: a real id gives "1" plus the id, and an empty id
        // gives "0" plus an empty upload_id.
        if (!uploadId.isEmpty()) {
            params.put("is_check", "1");
            params.put("upload_id", uploadId);
        } else {
            params.put("is_check", "0");
            params.put("upload_id", "");
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // String concatenation turns a null app_id into the text "null" instead of throwing.
        builder.addFormDataPart("appid", app_id + "");
        // Only the image form sends thumb; the video, audio and generic forms leave it out.
        builder.addFormDataPart("thumb", "1");
        builder.addFormDataPart("client_id", params.get("client_id").toString());
        builder.addFormDataPart("nonce", params.get("nonce").toString());
        builder.addFormDataPart("timestamp", params.get("timestamp").toString());
        builder.addFormDataPart("signature", params.get("signature").toString());
        builder.addFormDataPart("is_check", params.get("is_check").toString());
        builder.addFormDataPart("upload_id", params.get("upload_id").toString());
        builder.addFormDataPart("is_private", params.get("isPrivacy").toString());
        File file = new File(filePath);
        // The file is sent as application/octet-stream, whatever its real format. OkHttp reads it
        // from disk only when the request body is written.
        RequestBody image = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The part's file name is always public.jpg, no matter what filePath is called.
        builder.addFormDataPart("content", "public.jpg", image);
        // Concatenating with "" passes the host as a String even if Upload_Host is null, in which
        // case it becomes "null".
        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host+"", UploadApi.class).postImages(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mResult) {
                        callBack.onSuccess(mResult);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // The base observer's error handling runs first, then the caller is told
                        // of the failure.
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });
    }

    /**
     * Builds the same signed form as postImages, with type video/mp4 and file name public.mp4, but
     * sends it through the HttpFactory service instead of the upload host.
     */
    private static void postVideos(Context context, String uploadId, boolean isPrivacy, String app_id, String filePath,
                                   final CallBack<MediaUploadBean> callBack){
        String timestamp = "" + System.currentTimeMillis() / 1000;
        HashMap params = new HashMap<>();
        params.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        params.put("timestamp", timestamp);
        params.put("nonce", HttpSignUtil.createNonce());
        // As in postImages, the signature covers only client_id, timestamp and nonce; is_private,
        // is_check and upload_id are added afterwards.
        params.put("signature", HttpSignUtil.createUploadSignature(params));
        params.put("isPrivacy", isPrivacy ? "1" : "0");

        if (!uploadId.isEmpty()) {
            params.put("is_check", "1");
            params.put("upload_id", uploadId);
        } else {
            params.put("is_check", "0");
            params.put("upload_id", "");
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", app_id + "");
        builder.addFormDataPart("type", "video/mp4");

        File videoFile = new File(filePath);
        RequestBody video = RequestBody.create(MediaType.parse("application/octet-stream"), videoFile);
        // The content part is added before the signing fields. The form fields are matched by
        // name, so their order does not matter to this code.
        builder.addFormDataPart("content", "public.mp4", video);

        builder.addFormDataPart("client_id", params.get("client_id").toString());
        builder.addFormDataPart("nonce", params.get("nonce").toString());
        builder.addFormDataPart("timestamp", params.get("timestamp").toString());
        builder.addFormDataPart("signature", params.get("signature").toString());
        builder.addFormDataPart("is_check", params.get("is_check").toString());
        builder.addFormDataPart("upload_id", params.get("upload_id").toString());
        builder.addFormDataPart("is_private", params.get("isPrivacy").toString());

        // Unlike images and audio, videos go through the shared HttpFactory service, whose base
        // URL is set elsewhere.
        HttpFactory.INSTANCE.getService(UploadApi.class).postVideos(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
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
     * Posts the Base64 image without building a multipart form or a signature; the API method
     * receives the check flag, id, app id, data and authorized as separate arguments.
     */
    private static void postImageBase64(Context context, String uploadId, String app_id,
                                        String base64, String authorized,
                                        final  CallBack<MediaUploadBean> callBack){
        if (!uploadId.isEmpty()) {
            // A non-empty uploadId is sent with check flag "1".
            HttpFactory.INSTANCE.getService(UploadApi.class).postImagesBase64("1", uploadId, app_id, base64, authorized)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MediaUploadBean>(context) {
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
        } else {
            // An empty uploadId sends check flag "0" and an empty id, matching the is_check rule
            // of the multipart uploads.
            HttpFactory.INSTANCE.getService(UploadApi.class).postImagesBase64("0", "", app_id, base64, authorized)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MediaUploadBean>(context) {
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
    }

    /**
     * Builds the signed form for an AAC audio file named public.aac and posts it to
     * HostConstant.Upload_Host, like postImages.
     */
    private static void postAudios(Context context, String uploadId, boolean isPrivacy, String app_id, String filePath,
                                   final CallBack<MediaUploadBean> callBack){
        String timestamp = "" + System.currentTimeMillis() / 1000;
        HashMap params = new HashMap<>();
        params.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        params.put("timestamp", timestamp);
        params.put("nonce", HttpSignUtil.createNonce());
        // The signature is taken before isPrivacy, is_check, upload_id and access_token are added,
        // so none of those are signed.
        params.put("signature", HttpSignUtil.createUploadSignature(params));
        params.put("isPrivacy", isPrivacy ? "1" : "0");

        if (!uploadId.isEmpty()) {
            params.put("is_check", "1");
            params.put("upload_id", uploadId);
        } else {
            params.put("is_check", "0");
            params.put("upload_id", "");
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", app_id + "");
        // The type field is fixed at audio/aac, whatever format the file really has.
        builder.addFormDataPart("type", "audio/aac");

        File audioFile = new File(filePath);
        RequestBody audio = RequestBody.create(MediaType.parse("application/octet-stream"), audioFile);
        builder.addFormDataPart("content", "public.aac", audio);
        // access_token is the only part that depends on login state. For a guest it is left out
        // entirely rather than sent empty.
        if (UserUtils.INSTANCE.isLogin()) {
            builder.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken() + "");
        }
        builder.addFormDataPart("client_id", params.get("client_id").toString());
        builder.addFormDataPart("nonce", params.get("nonce").toString());
        builder.addFormDataPart("timestamp", params.get("timestamp").toString());
        builder.addFormDataPart("signature", params.get("signature").toString());
        builder.addFormDataPart("is_check", params.get("is_check").toString());
        builder.addFormDataPart("upload_id", params.get("upload_id").toString());
        builder.addFormDataPart("is_private", params.get("isPrivacy").toString());

        // The "" prefix makes the host argument a String; a null Upload_Host would become "null".
        RetrofitFactory.getRetrofitUpload("" + HostConstant.Upload_Host, UploadApi.class).postAudios(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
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
     * Uploads any file given by a content Uri. Unlike the other entry points, a failure to get the
     * upload id is passed to callBack and nothing is uploaded.
     */
    public static void uploadFile(Context context, boolean isPrivacy, String appId, Uri fileUri,
                                   final CallBack<MediaUploadBean> callBack) {
        if (Constant.ifNeedUploadId) {
            FormBody.Builder formBody = new FormBody.Builder();
            HttpFactory.INSTANCE.getService(UploadApi.class).getUploadId(formBody.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadIdBean>(context) {
                        @Override
                        protected void onHandleSuccess(UploadIdBean results) {
                            postFileWithUploadId(context, results.upload_id, isPrivacy, appId, fileUri, callBack);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            // Reports the upload-id error and stops here, so postFileWithUploadId
                            // is never called on this path.
                            super.onHandleError(errorMsg);
                            callBack.onFailure(errorMsg);
                        }
                    });
        } else {
            // With no upload id required, the file is posted straight away with an empty id
            // (is_check "0").
            postFileWithUploadId(context, "", isPrivacy, appId, fileUri, callBack);
        }
    }

    /**
     * Builds a signed form whose type and file name come from the Uri rather than being fixed, and
     * posts it through HttpFactory.
     */
    private static void postFileWithUploadId(Context context, String uploadId, boolean isPrivacy, String appId,
                                             Uri fileUri, final CallBack<MediaUploadBean> callBack) {
        String timestamp = "" + System.currentTimeMillis() / 1000;
        HashMap params = new HashMap<>();
        params.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        params.put("timestamp", timestamp);
        params.put("nonce", HttpSignUtil.createNonce());
        // The signature covers only client_id, timestamp and nonce, the same as in the other
        // signed uploads.
        params.put("signature", HttpSignUtil.createUploadSignature(params));
        params.put("isPrivacy", isPrivacy ? "1" : "0");

        if (!uploadId.isEmpty()) {
            params.put("is_check", "1");
            params.put("upload_id", uploadId);
        } else {
            params.put("is_check", "0");
            params.put("upload_id", "");
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", appId + "");
        // The type part comes from FileMimeType's lookup for the Uri, not from a fixed constant.
        String mimeType = FileMimeType.INSTANCE.getMimeType(fileUri);
        builder.addFormDataPart("type", mimeType);

        // Unlike the path-based uploads, the whole file is read into a byte array here, on the
        // thread that calls this method, before the request is built.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"),
                FileUtils.INSTANCE.readFileBytes(fileUri));
        // The part keeps the Uri's own file name instead of a fixed public.* name.
        builder.addFormDataPart("content", FileUtils.INSTANCE.getFileNameFromUri(fileUri), fileBody);
        builder.addFormDataPart("client_id", params.get("client_id").toString());
        builder.addFormDataPart("nonce", params.get("nonce").toString());
        builder.addFormDataPart("timestamp", params.get("timestamp").toString());
        builder.addFormDataPart("signature", params.get("signature").toString());
        builder.addFormDataPart("is_check", params.get("is_check").toString());
        builder.addFormDataPart("upload_id", params.get("upload_id").toString());
        builder.addFormDataPart("is_private", params.get("isPrivacy").toString());

        // The generic file endpoint is reached through HttpFactory, like videos.
        HttpFactory.INSTANCE.getService(UploadApi.class).postFile(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mResult) {
                        callBack.onSuccess(mResult);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // Reports the error to the caller after the base observer has handled it.
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });

    }

}
