/*
 * Lets the user pick images, pick or record one video, or record audio, uploads the chosen files,
 * and returns the upload results to the caller. The intent extra "type" chooses the path in
 * onCreate: a picker or the recorder is opened, and its result (MyPictureResultCallback,
 * MyVideoResultCallback or onActivityResult) fills picList, videoUri or audioUri. That then calls
 * uploadMedia with the matching type. Upload responses collect in mediaList, which uploadMedia
 * clears on every call. onUploadFinished serializes them to JSON, hands a code plus that JSON to
 * the Dispatcher callback registered under "callBackId", and closes the screen.
 */
package com.synero.module.mobileedit.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.camera.CustomCameraView;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.synero.module.ffmpeg.util.VideoThumbUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.mobileedit.R;
import com.synero.module.pictureselector.GlideEngine;
import com.synero.module.question.activity.QuestionAudioRecordActivity;
import com.synero.module.upload.HttpUploadService;
import com.synero.module.upload.bean.MediaUploadBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MobileEditUploadActivity extends BaseWiseActivity
{
    /**
     * Request code for the audio recorder; onActivityResult handles only results carrying this
     * code.
     */
    private final static int AudioRequestCode = 99;
    /**
     * Image selection cap, default 9, replaced from the "maxnumber" extra only when type is 1; it
     * is also passed to the video picker, which runs in single-selection mode.
     */
    private int maxnumber = 9;
    /**
     * Duration limit in seconds, read from "maxtime" for types 2 and 3; the video picker uses it
     * both as the recording length and as the longest selectable video.
     */
    private int maxTime = 30;//单位秒

    /**
     * Passed unchanged to every HttpUploadService call made by uploadMedia.
     */
    private boolean isPrivacy = false;
    private String audioUri = ""; //录音地址
    private String videoUri = ""; //视频本地地址
    /**
     * Filled by MyPictureResultCallback; its size is the count the image branch waits for before
     * it reports success.
     */
    private ArrayList<LocalMedia> picList = new ArrayList<>(); //选中图片队列

    /**
     * Set only in the video branch, after the video upload succeeds; the saved file is then
     * uploaded as an image.
     */
    private String videoThumbPath = "";
    private Bitmap videoThumbBitmap;

    private PictureParameterStyle mPictureParameterStyle;
    /**
     * Upload responses for the current request; uploadMedia clears it first, so results of an
     * earlier run are never reported again.
     */
    private ArrayList<MediaUploadBean> mediaList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only the exact string "1" turns privacy on; "0", "true" or a missing extra leave it
        // false.
        final String isPrivacyTag = getIntent().getStringExtra("isPrivacy");
        if(!TextUtils.isEmpty(isPrivacyTag) && isPrivacyTag.equals("1")) isPrivacy = true;

        // 1 opens the image picker, 2 the video picker and 3 the audio recorder; any other value,
        // including the default 0 when the extra is absent, goes straight to uploadMedia(0).
        int selectType = getIntent().getIntExtra("type", 0);

        if(selectType == 1)
        {
            final String maxnumberTag = getIntent().getStringExtra("maxnumber");
            if(!TextUtils.isEmpty(maxnumberTag))
            {
                try
                {
                    // Parsing through Double accepts decimal strings and truncates them, so "5"
                    // and "5.7" both give 5; a non-numeric value falls back to 9.
                    maxnumber = Double.valueOf(maxnumberTag).intValue();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    maxnumber = 9;
                }
            }
            openAlbum();
        }
        else if(selectType == 2)
        {
            final String maxTimeTag = getIntent().getStringExtra("maxtime");
            if(!TextUtils.isEmpty(maxTimeTag))
            {
                try
                {
                    // Same parsing as for maxnumber: "15.9" gives 15 seconds, and an unparsable
                    // value restores 30.
                    maxTime = Double.valueOf(maxTimeTag).intValue();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    maxTime = 30;
                }
            }
            openVideoAlbum();
        }
        else if(selectType == 3)
        {
            final String maxTimeTag = getIntent().getStringExtra("maxtime");
            if(!TextUtils.isEmpty(maxTimeTag))
            {
                try
                {
                    maxTime = Double.valueOf(maxTimeTag).intValue();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    maxTime = 30;
                }
            }
            // The recorder's answer comes back through onActivityResult with AudioRequestCode.
            QuestionAudioRecordActivity.returnAudioFilePath(getActivity(), AudioRequestCode);
        }
        else
        {
            // No picker is opened; uploadMedia's final branch reports code "0" with an empty
            // response.
            uploadMedia(0);
        }
    }

    /**
     * Opens a multi-select image gallery that allows 1 to maxnumber images, a camera tile,
     * previews and GIFs. The selection is delivered to MyPictureResultCallback.
     */
    private void openAlbum()
    {
        // Must run before the builder chain, because setPictureStyle reads mPictureParameterStyle
        // as it stands at this point.
        getWeChatStyle();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setPictureStyle(mPictureParameterStyle)
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(maxnumber)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isCamera(true)
                .isZoomAnim(true)
                .synOrAsy(true)
                .isGif(true)
                .forResult(new MyPictureResultCallback());
    }

    /**
     * Opens a single-select video gallery whose custom camera can only record, capped at maxTime
     * seconds. The chosen video is delivered to MyVideoResultCallback.
     */
    private void openVideoAlbum()
    {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)
                .isWeChatStyle(true)
                .isUseCustomCamera(true)
                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER) // 自定义相机仅录像
                .setPictureStyle(mPictureParameterStyle)
                .isWithVideoImage(false)
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(maxnumber)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .recordVideoSecond(maxTime)
                .videoMaxSecond(maxTime)
                .minVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(true)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(false)
                .isPreviewVideo(true)
                .isCamera(true)
                .synOrAsy(true)
                .isCompress(true)
                .forResult(new MyVideoResultCallback());
    }

    /**
     * Builds the dark gallery style used by openAlbum: status, title and navigation bars share one
     * colour, and list, button and checkbox colours and drawables come from app resources.
     */
    private void getWeChatStyle()
    {
        // 相册主题
        mPictureParameterStyle = new PictureParameterStyle();

        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        // 是否开启右下角已完成(0/9)风格(仿微信:带数字)
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ样式的选择风格(带数字式)
        mPictureParameterStyle.isOpenCheckNumStyle = true;
        // 状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        // 图片列表背景色
        mPictureParameterStyle.pictureContainerBackgroundColor = ContextCompat.getColor(getContext(), R.color.StandardBlack);

        // 相册父标题箭头向上的样式(两个样式的常用资源文件夹是相同的)
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_wechat_up;
        // 相册父标题箭头向下的样式(两个样式的常用资源文件夹是相同的)
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_wechat_down;
        // 相册父标题选中状态对号样式
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 返回图标ResId
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_close;

        // 相册列表标题栏右侧按钮字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // Cancel and unselected right-button text share one grey, and the selected right-button
        // text turns white.
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        mPictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        mPictureParameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);

        // 相册列表预览下方按钮背景色
        mPictureParameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg;
        // Send-button background once at least one item is selected; the line above is the
        // background while nothing is selected.
        mPictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg;
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.ps_picture_new_item_select_bg;
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector;
        mPictureParameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg;
        mPictureParameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb;
        mPictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_9b);
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_half_grey);
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.White);
        // Hides the delete control in external preview.
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
    }

    /**
     * 返回数据
     *
     * @param code     return码 200成功
     * @param response 上传结果JSON
     */
    private void onUploadFinished(String code, String response)
    {
        // With no callback id nothing is delivered and the screen is not closed here; callers such
        // as the cancel handlers call viewBack themselves.
        String callbackId = getIntent().getStringExtra("callBackId");
        if (callbackId != null && !callbackId.equals(""))
        {
            Dispatcher.OnBackListener callback = Dispatcher.getCallBack(callbackId);
            // Failures pass "" rather than null, so the caller still receives code "-1"; only a
            // null response skips the callback. Example: code "200" and response "[…]" produce the
            // map {code: "200", response: "[…]"}.
            if (callback != null && response != null)
            {
                HashMap map = new HashMap();
                map.put("code", code + "");
                map.put("response", response + "");
                callback.onBack(map, this);
            }
            // Closes even when no listener is registered under the id.
            viewBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Runs the base handling first; the picker library delivers its own results through the
        // listeners, not through this branch.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AudioRequestCode)
        {
            // The recorder returns the file as "audiopath"; without one the caller gets -1.
            if (resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("audiopath")))
            {
                audioUri = data.getStringExtra("audiopath");
                // audioUri must be set before uploadMedia(3), which reads it as the file to
                // upload.
                uploadMedia(3);
            }
            else
            {
                onUploadFinished("-1", "");
                viewBack();
            }
        }
    }

    @Override
    public void viewBack()
    {
        // Removes the progress dialog shown by uploadMedia before the activity finishes.
        dismissDialog();
        super.viewBack();
    }

    private void uploadMedia(int type)
    {
        // The dialog stays up until a success path reaches onUploadFinished, or until viewBack
        // dismisses it.
        showDialog();
        mediaList.clear();
        if (type == 1)
        {
            // Each image upload starts at once inside the loop, so requests run side by side and
            // the callbacks fire in whatever order the responses arrive.
            for (LocalMedia media : picList)
            {
                String path = "";
                // Path choice: the Android Q copy path first, then the real path, then the raw
                // path when the real path is null.
                if (!TextUtils.isEmpty(media.getAndroidQToPath()))
                {
                    path = media.getAndroidQToPath();
                }
                else
                {
                    path = media.getRealPath();
                    if (path == null)
                    {
                        path = media.getPath();
                    }
                }
                HttpUploadService.uploadImages(getActivity(), "", isPrivacy, path, new CallBack<MediaUploadBean>()
                {
                    @Override
                    public void onSuccess(MediaUploadBean scBooleanBean)
                    {
                        mediaList.add(scBooleanBean);
                        // Completion is detected by counting. With three images, only the third
                        // onSuccess finds size 3 == 3 and reports. mediaList follows arrival
                        // order, not selection order.
                        if (mediaList.size() == picList.size())
                        {
                            onUploadFinished("200", "" + JSONUtils.toJson(mediaList));
                        }
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg)
                    {
                        // Any single image failure reports "-1" right away, while the other
                        // uploads may still be running.
                        showToast("图片上传失败，请重试");
                        onUploadFinished("-1","");
                    }
                });
            }
            // Covers an empty selection, which the picker can return because isReturnEmpty is set;
            // no upload runs, and success is reported with the serialized empty list.
            if (picList.isEmpty())
            {
                onUploadFinished("200", "" + JSONUtils.toJson(mediaList));
            }
        }
        else if (type == 2)
        {
            // Uploads the single file chosen by MyVideoResultCallback.
            HttpUploadService.uploadVideos(getActivity(), "", isPrivacy, videoUri, new CallBack<MediaUploadBean>()
            {
                @Override
                public void onSuccess(MediaUploadBean scBooleanBean)
                {
                    // The dialog is dismissed as soon as the video part succeeds, before the
                    // thumbnail upload starts.
                    dismissDialog();
                    mediaList.add(scBooleanBean);
                    // The thumbnail is taken from the local video file, saved to disk, and that
                    // saved path is the file uploaded below.
                    videoThumbBitmap = VideoThumbUtil.createVideoThumbnail(videoUri);
                    videoThumbPath = VideoThumbUtil.saveBitmapVideoThumbnail(videoThumbBitmap, videoUri);
                    // The thumbnail step only follows when the video upload returned a URL;
                    // otherwise the caller gets -1.
                    if(!TextUtils.isEmpty(scBooleanBean.getUrl()))
                    {
                        HttpUploadService.uploadImages(getActivity(), "", isPrivacy, videoThumbPath, new CallBack<MediaUploadBean>()
                        {
                            @Override
                            public void onSuccess(MediaUploadBean scBooleanBean)
                            {
                                // mediaList holds only the video entry at index 0. The thumbnail
                                // response supplies just its thumb_url, which is copied onto that
                                // entry.
                                mediaList.get(0).setThumb_url(scBooleanBean.getThumb_url());
                                onUploadFinished("200", "" + JSONUtils.toJson(mediaList));
                            }

                            @Override
                            public void onFailure(ErrorMsg errorMsg)
                            {
                                // A failed thumbnail upload still reports "200", with the video
                                // entry's thumb_url emptied.
                                mediaList.get(0).setThumb_url("");
                                onUploadFinished("200", "" + JSONUtils.toJson(mediaList));
                            }
                        });
                    }
                    else
                    {
                        onUploadFinished("-1", "");
                    }
                }

                @Override
                public void onFailure(ErrorMsg errorMsg)
                {
                    showToast("视频上传失败，请重试");
                    // Reports failure first, then removes the progress dialog.
                    onUploadFinished("-1","");
                    dismissDialog();
                }
            });
        }
        else if (type == 3)
        {
            // Uploads the recorder's file from audioUri; the response holds at most this one
            // entry.
            HttpUploadService.uploadAudios(getActivity(), "", isPrivacy, audioUri, new CallBack<MediaUploadBean>()
            {
                @Override
                public void onSuccess(MediaUploadBean scBooleanBean)
                {
                    mediaList.add(scBooleanBean);
                    // Success is only reported when the audio upload returned a URL; otherwise -1.
                    if(!TextUtils.isEmpty(scBooleanBean.getUrl()))
                    {
                        // The reported JSON is the one-element mediaList, matching the shape of
                        // the other branches.
                        onUploadFinished("200", "" + JSONUtils.toJson(mediaList));
                    }
                    else
                    {
                        onUploadFinished("-1", "");
                    }
                }

                @Override
                public void onFailure(ErrorMsg errorMsg)
                {
                    showToast("视频上传失败，请重试");
                    onUploadFinished("-1", "");
                }
            });
        }
        else
        {
            // Reached for any type other than 1, 2 or 3; it reports "0" with an empty response and
            // uploads nothing.
            onUploadFinished("0", "");
        }
    }

    /**
     * Joins getBaseFolder() with dir and creates that directory if needed; if it neither exists
     * nor can be created, the file name is placed directly in the base folder. Example: dir
     * "/thumb/" and name "a.jpg" give base + "/thumb/a.jpg".
     */
    private String getPath(String dir, String name)
    {
        // dir is appended as given, so it must carry its own separators for the result to form a
        // path.
        String p = getBaseFolder() + dir;
        File file = new File(p);
        return file.exists() || file.mkdirs() ? (p + name) : getBaseFolder() + name;
    }

    public static String getBaseFolder()
    {
        // Subfolder "video" under Constant.PLAYER_DIR, created on first use; the path string is
        // returned whether or not the folder could be made.
        String folderPath = Constant.PLAYER_DIR + "/video";
        File f = new File(folderPath);
        if (!f.exists())
        {
            f.mkdirs();
        }
        return folderPath;
    }


    /**
     * 视频选择结果回调
     */
    private class MyVideoResultCallback implements OnResultCallbackListener<LocalMedia>
    {
        @Override
        public void onResult(List<LocalMedia> result)
        {
            // The loop writes videoUri for each item, so the last item wins; single-selection mode
            // normally yields one.
            for (LocalMedia media : result)
            {
                LogUtils.i("MyResultCallback", "是否压缩:" + media.isCompressed());
                LogUtils.i("MyResultCallback", "压缩:" + media.getCompressPath());
                LogUtils.i("MyResultCallback", "原图:" + media.getPath());
                LogUtils.i("MyResultCallback", "是否裁剪:" + media.isCut());
                LogUtils.i("MyResultCallback", "裁剪:" + media.getCutPath());
                LogUtils.i("MyResultCallback", "是否开启原图:" + media.isOriginal());
                LogUtils.i("MyResultCallback", "原图路径:" + media.getOriginalPath());
                LogUtils.i("MyResultCallback", "Android Q 特有Path:" + media.getAndroidQToPath());
                LogUtils.i("MyResultCallback", "宽高: " + media.getWidth() + "x" + media.getHeight());
                LogUtils.i("MyResultCallback", "Size: " + media.getSize());
                // The path is chosen in the same order as for images: Android Q copy path, then
                // real path, then raw path.
                if (!TextUtils.isEmpty(media.getAndroidQToPath()))
                {
                    videoUri = media.getAndroidQToPath();
                }
                else
                {
                    videoUri = media.getRealPath();
                    if (videoUri == null)
                    {
                        videoUri = media.getPath();
                    }
                }
            }
            // Starts the video branch with whatever videoUri holds after the loop.
            uploadMedia(2);
        }

        @Override
        public void onCancel()
        {
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
            // A cancelled picker reports "-1" before closing, so the caller always gets an answer.
            onUploadFinished("-1","");
            viewBack();
        }
    }
    /**
     * 图片选择结果回调
     */
    private class MyPictureResultCallback implements OnResultCallbackListener<LocalMedia>
    {
        @Override
        public void onResult(List<LocalMedia> result)
        {
            // Clearing first makes a new selection replace the old one instead of adding to it.
            picList.clear();
            for (LocalMedia media : result)
            {
                LogUtils.i("MyResultCallback", "是否压缩:" + media.isCompressed());
                LogUtils.i("MyResultCallback", "压缩:" + media.getCompressPath());
                LogUtils.i("MyResultCallback", "原图:" + media.getPath());
                LogUtils.i("MyResultCallback", "是否裁剪:" + media.isCut());
                LogUtils.i("MyResultCallback", "裁剪:" + media.getCutPath());
                LogUtils.i("MyResultCallback", "是否开启原图:" + media.isOriginal());
                LogUtils.i("MyResultCallback", "原图路径:" + media.getOriginalPath());
                LogUtils.i("MyResultCallback", "Android Q 特有Path:" + media.getAndroidQToPath());
                LogUtils.i("MyResultCallback", "宽高: " + media.getWidth() + "x" + media.getHeight());
                LogUtils.i("MyResultCallback", "Size: " + media.getSize());
                // picList keeps the order the picker returned; the upload loop starts requests in
                // that order.
                picList.add(media);
            }
            LogUtils.d(TAG, "选中照片的队列 = " + picList.toString());
            // uploadMedia(1) reads picList both to start the uploads and as the target count.
            uploadMedia(1);
        }

        @Override
        public void onCancel()
        {
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
            // Cancelling image selection reports "-1" the same way the video picker does.
            onUploadFinished("-1","");
            viewBack();
        }
    }
}
