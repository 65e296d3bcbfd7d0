/*
 * Hosts the PictureSelector video picker and hands the chosen clip back by broadcast rather than
 * by activity result. onCreate first builds the dark style object, then opens a gallery limited to
 * videos. The gallery uses a custom camera that can only record, a 10-second recording limit and
 * single selection. MyVideoResultCallback receives the picker's outcome: an empty list or a cancel
 * just finishes, while a picked item has its path chosen and broadcast under VIDEO_URI before the
 * activity finishes. No layout is set, so the picker is the only UI this screen shows.
 */
package com.synero.module.question.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.pictureselector.GlideEngine;
import com.synero.module.questions.R;

import java.util.List;

/**
 * 小视频录制
 */
public class QuestionCameraNewActivity extends BaseWiseActivity {
    /**
     * Filled by getWeChatStyle and passed to the picker builder, which reads it at call time, so
     * it must be built first.
     */
    private PictureParameterStyle mPictureParameterStyle;
    /**
     * Extra key for the video path in the broadcast; receivers read the path with this constant.
     */
    public static final String VIDEO_URI = "VIDEO_URI";
    /**
     * Last path chosen in onResult; empty until a video is picked.
     */
    private String videoUri = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must run before openVideoAlbum, which hands mPictureParameterStyle to setPictureStyle;
        // in the reverse order the picker would receive null.
        getWeChatStyle();//ps,相机样式设置
        // isReturnEmpty(true) lets the picker return an empty list, closeAndroidQChangeVideoWH
        // gets true only below Android Q, and both selection and the camera are limited to one
        // video of up to 10 seconds.
        openVideoAlbum();
    }


    /**
     * 打开相册或者相机
     */
    private void openVideoAlbum() {

        //打开相册
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)
                .isWeChatStyle(true)

                .isUseCustomCamera(true)
                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .isWithVideoImage(false)
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(1)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .recordVideoSecond(10)//视频秒数录制

                .minVideoSelectNum(1)
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(true)// 是否显示原图控制按钮
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isPreviewVideo(true)//视频可预览
                .isCamera(true)
                .synOrAsy(true)
                .isCompress(true)
                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                .forResult(new MyVideoResultCallback());


    }


    /**
     * Sets every style field the picker uses. Colors come from literals or from resources read
     * through getContext(), so this needs a live context; one literal is shared by the status bar,
     * title bar and nav bar.
     */
    private void getWeChatStyle() {
        // 相册主题
        mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白字体)
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        // 是否开启右下角已完成(0/9)样式
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似微信那样的选中样式 例如：选中第3个,前面两个1,2就不会显示了
        mPictureParameterStyle.isOpenCheckNumStyle = true;
        //状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        //相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        //相册父容器背景色
        mPictureParameterStyle.pictureContainerBackgroundColor = ContextCompat.getColor(getContext(), R.color.StandardBlack);
        //相册列表标题栏右侧上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_wechat_up;
        //相册列表标题栏右侧下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_wechat_down;
        // 相册文件夹列表选中圆点
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        //相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_close;
        // 标题字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册右侧取消按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);

        // 相册右侧按钮字体默认颜色
        mPictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 相册右侧按钮字体选中颜色
        mPictureParameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        //右侧按钮背景
        mPictureParameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg;
        mPictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg;

        // 选择相册目录背景样式
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.ps_picture_new_item_select_bg;
        // 相册列表勾选图片样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector;
        // 相册标题背景样式
        mPictureParameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg;
        //微信样式 选中样式
        mPictureParameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb;
        //微信样式 标题栏返回箭头
        mPictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;
        // 相册底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        // 查看大图左上角勾选样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 查看大图底部预览字体颜色
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 查看大图底部不可预览字体颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_9b);
        //查看大图底部完成字体颜色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        //查看大图底部不可完成字体颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 查看大图底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_half_grey);
        //外部预览删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        //原图按钮勾选样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        //原图文字颜色
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.White);
        //外部预览界面删除按钮显示/隐藏
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        //设置NavBar Color
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");

    }

    /**
     * An inner class, so it can call finish() and sendBroadcast on this activity. The picker calls
     * onResult with the selection or onCancel when the user backs out.
     */
    private class MyVideoResultCallback implements OnResultCallbackListener<LocalMedia> {

        public MyVideoResultCallback() {

        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // isReturnEmpty is on, so the list can be empty. In that case nothing is broadcast and
            // the activity just finishes.
            if (result.isEmpty()) {
                finish();
                return;
            }
            // Logs each item's compression, crop, original and size details; with selection capped
            // at one, a single item is expected, and finish after its broadcast ends the screen.
            for (LocalMedia media : result) {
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

                // Prefers the Android Q path when it is non-empty; when AndroidQToPath is empty,
                // getRealPath() is used instead.
                if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                    videoUri = media.getAndroidQToPath();
                } else {
                    videoUri = media.getRealPath();
                }
                // The path goes out as a broadcast with action "com.synero.getvideo", not
                // through setResult, so the receiver must be registered for that action.
                Intent intent = new Intent();
                intent.putExtra(VIDEO_URI, videoUri);
                intent.setAction("com.synero.getvideo");
                // The intent names no package or component, so it is delivered by its action
                // alone, carrying only the VIDEO_URI extra.
                sendBroadcast(intent);
                finish();


            }
        }

        @Override
        public void onCancel() {
            // A cancel closes the screen without any broadcast, so receivers get no signal for a
            // cancel, just as for an empty pick.
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
            finish();
        }
    }



}
