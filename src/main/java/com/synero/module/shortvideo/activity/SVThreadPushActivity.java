/*
 * Lets the user compose and publish a post made of text, optional topic tags, a category picked
 * from tabs, and either up to nine pictures or one video. On creation the screen fetches
 * categories and topics from the server. Picker results call showMediaType, which stores the mode
 * in mediaTypeInt, picks which preview is visible and turns the finish button on or off. Tapping
 * finish runs uploadMedia, which uploads the chosen files and calls pushThread once every upload
 * for that mode has succeeded; a failure re-enables finish so the user can retry. Local video, GIF
 * and thumbnail files are deleted when the media is cleared.
 */
package com.synero.module.shortvideo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.camera.CustomCameraView;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.synero.module.ffmpeg.util.DeleteFileUtil;
import com.synero.module.ffmpeg.util.VideoCompressCallBack;
import com.synero.module.ffmpeg.util.VideoCompressUtil;
import com.synero.module.ffmpeg.util.VideoThumbUtil;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.pictureselector.FullyGridLayoutManager;
import com.synero.module.pictureselector.GlideEngine;
import com.synero.module.pictureselector.GridImageAdapter;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.FileUploadObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.adapter.SVPushTopicAdapter;
import com.synero.module.shortvideo.bean.SVCategoryBean;
import com.synero.module.shortvideo.bean.SVCategoryListBean;
import com.synero.module.shortvideo.bean.SVTopicBean;
import com.synero.module.shortvideo.fragment.SVEmptyFragment;
import com.synero.module.shortvideo.http.ShortVideoApi;
import com.synero.module.shortvideo.util.AddCreditUtil;
import com.synero.module.upload.CircleUploadAlertDialog;
import com.synero.module.upload.HttpUploadService;
import com.synero.module.upload.bean.MediaUploadBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SVThreadPushActivity extends BaseWiseActivity {
    private final static float SCALE = 0.75f;
    private SlidingTabLayout tabLayout;
    private ViewPager vPager;
    private TabFragmentPagerAdapter mTabPagerAdapter;
    /**
     * Category id sent with the post. It stays 0 until a non-empty category list arrives, then
     * takes the first category's id and follows tab selection.
     */
    private int categoryId = 0;
    private List<SVCategoryBean> categories = new ArrayList<>();
    private LinearLayout llTopics;
    private RecyclerView rcyView;
    /**
     * Ordered ids of the chosen topics. addTopicNameAndId and removeTopicNameAndId rebuild
     * topicIds from this list and update topicName and tvTopic in the same call, which keeps the
     * three in step.
     */
    private ArrayList<String> topicIdList = new ArrayList<>();
    private String topicName = "";//话题
    private String topicIds = "";//话题
    private TextView tvTopic;//话题
    private NoMenuEditText etContent;//内容
    private LinearLayout llMedia;
    private ImageView ivPhoto;
    private ImageView ivVideo;
    private RecyclerView recycler;
    private RelativeLayout rlVideo;
    private JzvdStd player;
    private ImageView ivVideoDelete;//删除


    private PictureParameterStyle mPictureParameterStyle;//样式
    /**
     * Rebuilt from each picture-picker result and used only to choose between picture mode and
     * empty mode. The grid adapter holds the list that is actually previewed and uploaded.
     */
    private ArrayList<LocalMedia> picList = new ArrayList<>();
    private GridImageAdapter mAdapter;
    /**
     * The grid's add cell opens the same picture picker as the photo button.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            openAlbum();
        }
    };
    /**
     * Path of the local video file that is previewed, uploaded and later deleted; it stays empty
     * until a video has been picked and set up.
     */
    private String videoUri = "";
    private String giffilePath = "";

    private int mediaTypeInt = -1;//1是图片 2是视频 -1是都没
    /**
     * Shared by both upload modes: in picture mode it gets one entry per uploaded picture, in
     * video mode the single thumbnail entry. It is sent to pushThread as JSON in the images
     * argument.
     */
    private ArrayList<MediaUploadBean> mediaImagesList = new ArrayList<>();//图片的集合
    /**
     * URL returned by the video upload. It is reset to empty before each video attempt, so the
     * thumbnail callback can tell whether the video part has finished.
     */
    private String videoFabuPath = "";
    private TextView tvFinish;
    private ImageView ivViewback;
    private LinearLayout llTitle;
    private TextView tvTitle;
    private CircleUploadAlertDialog progressDialog;

    /**
     * Thumbnail file saved by initCallBackView. It is uploaded as the only image of a video post
     * and deleted together with the video.
     */
    private String videoThumbPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_push_thread_activity);
        setTitleView("");
        hideHeader();
        // Views must be looked up before the two requests below start, because their callbacks
        // write to tabLayout, vPager, llTopics and rcyView.
        initView(savedInstanceState);
        getCategories();
        getTopicData();
    }

    private void initView(Bundle savedInstanceState) {
        initTitleView();
        initContentView();
        initMediaView(savedInstanceState);
        initBottomView();
    }

    private void initContentView() {
        tabLayout = findViewById(R.id.tabLayout);
        vPager = getContentView().findViewById(R.id.vPager);
        tvTopic = findViewById(R.id.tv_topic);
        etContent = findViewById(R.id.et_content);
        // Tapping the blank area under the text box focuses the box and toggles the keyboard, so
        // the whole area acts as the input target.
        findViewById(R.id.view_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etContent.requestFocus();
                Util.toggleInputMethod(getContext());
            }
        });

        llMedia = findViewById(R.id.ll_media);
        ivPhoto = findViewById(R.id.iv_photo);
        ivVideo = findViewById(R.id.iv_video);
        // Both pick buttons hide the keyboard before the picker opens. showMediaType later makes
        // the other button unclickable, so these buttons cannot add pictures and a video together.
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                openAlbum();
            }
        });
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                openVideoAlbum();
            }
        });
    }

    /**
     * 添加话题名称和id并通过逗号链接
     */
    public void addTopicNameAndId(String topicName, String topicId) {
        // A duplicate id is ignored, so choosing a topic twice changes nothing. topicIds comes
        // from the list's toString: ids "12" and "34" give "[12, 34]", the substring drops the
        // brackets to give "12, 34", and removing spaces gives "12,34". The display text gains
        // "#name# " at its end.
        if (topicIdList.contains(topicId) == false) {
            topicIdList.add(topicId);
            topicIds = topicIdList.toString().substring(1, topicIdList.toString().length() - 1).replace(" ", "");
            //拼接的展示的话题名称
            this.topicName = this.topicName + "#" + topicName + "# ";
            tvTopic.setText(this.topicName);
        }
    }

    /**
     * 移除选中的话题
     */
    public void removeTopicNameAndId(String topicName, String topicId) {
        // Acts only if the id is present. With "12" and "34" chosen, removing "12" leaves "[34]",
        // so topicIds becomes "34"; an empty list gives "[]" and so an empty string. Every
        // occurrence of "#name# " is removed from the display text.
        if (topicIdList.contains(topicId)) {
            topicIdList.remove(topicId);
            topicIds = topicIdList.toString().substring(1, topicIdList.toString().length() - 1).replace(" ", "");
            //拼接的展示的话题名称
            this.topicName = this.topicName.replace("#" + topicName + "# ", "");
            tvTopic.setText(this.topicName);
        }
    }

    private void initMediaView(Bundle savedInstanceState) {
        recycler = findViewById(R.id.recycler);
        // Three-column grid; the 8dp gap is turned into pixels for this screen's density before it
        // is used as item spacing.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(manager);
        // 设置Item 间距
        recycler.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 8), false));

        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, null);

        // Restores the picks that onSaveInstanceState stored under the same "selectorList" key.
        if (savedInstanceState != null && null != savedInstanceState.getParcelableArrayList("selectorList")) {
            mAdapter.setList(savedInstanceState.getParcelableArrayList("selectorList"));
        }
        // The grid offers at most nine pictures, the same limit openAlbum gives the picker.
        mAdapter.setSelectMax(9);
        recycler.setAdapter(mAdapter);
        // Previews the tapped item by its mime type. Pictures from openAlbum go to the default
        // branch, which opens the external preview at the tapped position over the whole current
        // list.
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getMimeType();
                int mediaType = PictureMimeType.getMimeType(pictureType);
                // The video branch uses the Android Q copy path when it has one and the plain path
                // otherwise. The audio branch below uses the copy path only when the plain path is
                // a content URI.
                switch (mediaType) {
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频 可自定义播放界面
                        PictureSelector.create(getActivity())
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(getActivity()).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    default:
                        // 预览图片 可自定长按保存路径
                        PictureSelector.create(getActivity()).themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .isNotPreviewDownload(true)//预览图片长按是否可以下载
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList);
                        break;
                }
            }
        });
        //注册需要的广播
        BroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver,
                "com.luck.picture.lib.action.delete_preview_position");
        rlVideo = findViewById(R.id.rl_video);
        player = findViewById(R.id.player);
        ivVideoDelete = findViewById(R.id.iv_video_delete);//删除
        // Clearing the video goes through empty mode, which also stops playback, deletes the local
        // video, GIF and thumbnail files and disables finish.
        ivVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMediaType(-1);
            }
        });
    }

    /**
     * Builds a new style object on each call and stores it in mPictureParameterStyle. openAlbum
     * calls this first, and both pickers and the item previews read that field.
     */
    private void getWeChatStyle() {
        //相册主题
        mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        // 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = true;
        // 状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        // 相册父容器背景色
        mPictureParameterStyle.pictureContainerBackgroundColor = ContextCompat.getColor(getContext(), R.color.StandardBlack);
        // 相册列表标题栏右侧上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_wechat_up;
        // 相册列表标题栏右侧下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_wechat_down;
        // 相册文件夹列表选中圆点
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_close;
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册右侧取消按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // Text colours of the top-right button for the unselected and selected states, then the
        // drawables for the send button, album items, check marks and the title and back controls.
        mPictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        mPictureParameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg;
        mPictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg;
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.ps_picture_new_item_select_bg;
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector;
        mPictureParameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg;
        mPictureParameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb;
        mPictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;

        // Colours of the bottom bar and of the preview text in its enabled, disabled, done and
        // not-done states.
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
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");

    }


    /**
     * Each call makes a new path under the player directory, named with the current time in the
     * pattern yyyyMM_dd-HHmmss followed by filter_apply.gif. Empty mode deletes the file at this
     * path.
     */
    private void initCallBackVideoToGif() {
        giffilePath = Constant.PLAYER_DIR + "/" + new SimpleDateFormat("yyyyMM_dd-HHmmss").
                format(new Date()) + "filter_apply.gif";
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    private void initCallBackView() {
        // The thumbnail is taken from the video file and saved to disk. Its path is kept because
        // uploadMedia sends it as the post's image, and showMediaType and onDestroy delete it. The
        // player then gets the video with an empty title and no back button, and the saved file is
        // shown as its poster.
        Bitmap bitmap = VideoThumbUtil.createVideoThumbnail(videoUri);
        String thumbPath = VideoThumbUtil.saveBitmapVideoThumbnail(bitmap, videoUri);
        videoThumbPath = thumbPath;
        player.setUp(videoUri, "");
        player.backButton.setVisibility(View.GONE);
        ImageUtil.getInstance().displayImage(getContext(), player.posterImageView, new File(thumbPath));
    }

    /**
     * type :1是图片 2是视频 -1是都没
     */
    private void showMediaType(int type) {
        // The mode is stored before the switch so uploadMedia reads the current choice. The
        // default branch handles -1 and any other value: finish is greyed out and disabled, both
        // previews are hidden, both pick buttons work again, playback stops and the local files
        // are deleted.
        mediaTypeInt = type;
        switch (type) {
            default://都没有展示
                tvFinish.setTextColor(getResources().getColor(R.color.StandardGray_ac));
                tvFinish.setClickable(false);
                recycler.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                ivPhoto.setClickable(true);
                ivVideo.setClickable(true);
                JzvdStd.releaseAllVideos();//关闭视频
                DeleteFileUtil.deleteFileOrPath(videoUri);
                DeleteFileUtil.deleteFileOrPath(giffilePath);
                DeleteFileUtil.deleteFileOrPath(videoThumbPath);
                break;
            // Picture mode turns off the video button so a video cannot be added next to the
            // pictures; the photo button stays on so more pictures can be picked.
            case 1://图片展示
                tvFinish.setTextColor(getResources().getColor(R.color.StandardBlue));
                tvFinish.setClickable(true);
                recycler.setVisibility(View.VISIBLE);
                rlVideo.setVisibility(View.GONE);
                ivPhoto.setClickable(true);
                ivVideo.setClickable(false);
                break;
            // Video mode turns off the photo button and keeps the video button on, so a new pick
            // replaces the video.
            case 2://视频展示
                tvFinish.setTextColor(getResources().getColor(R.color.StandardBlue));
                tvFinish.setClickable(true);
                recycler.setVisibility(View.GONE);
                rlVideo.setVisibility(View.VISIBLE);
                ivPhoto.setClickable(false);
                ivVideo.setClickable(true);
                break;
        }
    }

    /**
     * 打开相册，选取图片
     */
    private void openAlbum() {
        // The style is built first so the picker and later previews use the same object. The
        // grid's current list is passed as selectionData so existing picks open already checked;
        // MyPictureResultCallback then replaces the grid's list with the result instead of adding
        // to it.
        getWeChatStyle();//微信主题
        // 进入相册
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)// 主题样式设置 具体参考 values/styles   用法：R.style.picture.white.style
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .isMaxSelectEnabledMask(true)//达到最大数量时禁止加载线条蒙层
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1)// 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//如果视频有旋转角度使用此方法可以
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())// 关闭在AndroidQ下获取图片或视频宽高相反自动层
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 屏幕方向
                .isOriginalImageControl(true)// 是否显示原图控制按钮
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .isPreviewImage(true)// 是否显示大图
                .isPreviewVideo(true)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击放大效果 默认true
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .isGif(true)// 是否显示gif图片
                .selectionData(mAdapter.getData())// 是否传入已选图片
                .forResult(new MyPictureResultCallback(mAdapter));//结果回调
    }


    /**
     * 打开相册，选取视频
     */
    private void openVideoAlbum() {
        // Single-choice video picker whose custom camera can only record, for up to 30 seconds.
        // The pick is handled by MyVideoResultCallback, which compresses it when needed.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)// 主题样式设置 具体参考 values/styles   用法：R.style.picture.white.style
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(true)// 是否使用自定义相机
                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .isWithVideoImage(false)// 图片和视频是否可以同选,只在ofAll模式下有效
                .isMaxSelectEnabledMask(true)//达到最大数量时禁止加载线条蒙层
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1)// 视频最大选择数量
                .recordVideoSecond(30)//视频秒数录制 默认60s int
                .minVideoSelectNum(1)// 视频最小选择数量，
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())// 关闭在AndroidQ下获取图片或视频宽高相反自动层
                .cutOutQuality(90)// 裁剪输出质量 默认100
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 屏幕方向
                .isOriginalImageControl(true)// 是否显示原图按钮
                .selectionMode(PictureConfig.SINGLE)//PictureConfig.SINGLE  默认单选
                .isSingleDirectReturn(false)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isPreviewVideo(false)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .selectionData(mAdapter.getData())// 是否传入已选图片
                .forResult(new MyVideoResultCallback());//结果回调
    }

    /**
     * The loading dialog opens first. The click handler has already disabled finish, and each
     * failure callback below turns it back on.
     */
    private void uploadMedia() {
        showDialog();
        switch (this.mediaTypeInt) {
            case -1://都没有展示
                break;
            case 1://图片展示
                this.mediaImagesList.clear();
                // Picture uploads run independently. Each success appends to mediaImagesList, and
                // the post is sent when the list is as long as the grid: with three pictures only
                // the third success posts. Entries are stored in the order uploads finish, not
                // grid order.
                for (LocalMedia localMedia : this.mAdapter.getData()) {
                    // Uses the Android Q copy path when the picker gave one, otherwise the real
                    // path.
                    String path = TextUtils.isEmpty(localMedia.getAndroidQToPath()) ? localMedia.getRealPath() : localMedia.getAndroidQToPath();
                    HttpUploadService.uploadImages(getContext(), "42600", "" + path, new CallBack<MediaUploadBean>() {
                        @Override
                        public void onSuccess(MediaUploadBean result) {
                            mediaImagesList.add(result);
                            if (mediaImagesList.size() == mAdapter.getData().size()) {
                                pushThread("" + topicIds, "" + JSONUtils.toJson(mediaImagesList), "", etContent.getText().toString().trim());
                            }
                        }

                        @Override
                        public void onFailure(ErrorMsg errorMessage) {
                            // The failure toast includes the error code and message. Other uploads
                            // still running are not cancelled.
                            showToast("图片上传失败，请重试" + errorMessage.code + "  " + errorMessage.msg);
                            tvFinish.setClickable(true);
                            dismissDialog();
                        }
                    });
                }
                break;
            case 2://视频展示
                // The progress dialog is created and set to 0 on the first video upload and reused
                // by later attempts.
                if (this.progressDialog == null) {
                    this.progressDialog = new CircleUploadAlertDialog(getContext());
                    this.progressDialog.builder();
                    this.progressDialog.setProgress(0);
                }
                this.progressDialog.show();
                mediaImagesList.clear();
                videoFabuPath = "";
                // Video and thumbnail upload in parallel. Whichever finishes second sees both a
                // thumbnail entry and a video URL and sends the post, so the post goes out once
                // when both succeed. Clearing both before starting keeps results from an earlier
                // attempt from passing that check.
                HttpUploadService.uploadVideos(getContext(), "42600", videoUri, new FileUploadObserver<MediaUploadBean>() {
                    @Override
                    public void onUpLoadSuccess(MediaUploadBean result) {
                        // The progress dialog closes here even when the post is still waiting for
                        // the thumbnail upload.
                        videoFabuPath = result.getUrl();
                        if (mediaImagesList.size() > 0 && !TextUtils.isEmpty(videoFabuPath)) {
                            pushThread("" + topicIds, "" + JSONUtils.toJson(mediaImagesList), "" + videoFabuPath, "" + etContent.getText().toString().trim());
                        }
                        if (SVThreadPushActivity.this.progressDialog != null) {
                            SVThreadPushActivity.this.progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onUpLoadFail(Throwable e) {
                        showToast("视频上传失败，请重试");
                        tvFinish.setClickable(true);
                        dismissDialog();
                        if (SVThreadPushActivity.this.progressDialog != null) {
                            SVThreadPushActivity.this.progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Each progress value goes to the dialog as received.
                        if (SVThreadPushActivity.this.progressDialog != null) {
                            SVThreadPushActivity.this.progressDialog.setProgress(progress);
                        }
                    }
                });
                // The saved thumbnail is uploaded and becomes the post's only image entry.
                HttpUploadService.uploadGifImages(getContext(), "42600", this.videoThumbPath, new CallBack<MediaUploadBean>() {
                    @Override
                    public void onSuccess(MediaUploadBean result) {
                        mediaImagesList.add(result);
                        if (mediaImagesList.size() > 0 && !TextUtils.isEmpty(videoFabuPath)) {
                            pushThread("" + topicIds, "" + JSONUtils.toJson(mediaImagesList), "" + videoFabuPath, "" + etContent.getText().toString().trim());
                        }
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMessage) {
                        showToast("图片上传失败，请重试");
                        dismissDialog();
                        tvFinish.setClickable(true);
                    }
                });
                break;
            default:

                break;
        }
    }

    private void initTitleView() {
        ivViewback = findViewById(R.id.iv_viewback);
        ivViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                viewBack();
            }
        });
        // Finish starts greyed out and disabled; only showMediaType with 1 or 2 turns it on.
        tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // Disabling the button at once stops a second tap from starting another upload
                    // while this one runs; any failure path turns it back on.
                    tvFinish.setClickable(false);
                    uploadMedia();
                }
            }
        });
        tvFinish.setTextColor(getResources().getColor(R.color.StandardGray_ac));
        tvFinish.setClickable(false);
        tvTitle = findViewById(R.id.tv_title);
        llTitle = findViewById(R.id.ll_title);


    }

    private void getTopicData() {
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .getHomeTopic()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<SVTopicBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<SVTopicBean> result) {
                        // The topic bar is shown only when the server returns at least one topic
                        // and is hidden otherwise. Errors go to the base observer's handling.
                        if (result != null && result.getItems() != null && result.getItems().size() > 0) {
                            SVThreadPushActivity.this.llTopics.setVisibility(View.VISIBLE);
                            SVPushTopicAdapter topicAdapter = new SVPushTopicAdapter(getActivity(), result.getItems());
                            SVThreadPushActivity.this.initHuaTiViewData(getActivity(), rcyView, topicAdapter);
                        } else {
                            SVThreadPushActivity.this.llTopics.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }
                });
    }

    private void initBottomView() {
        llTopics = findViewById(R.id.ll_topics);
        rcyView = findViewById(R.id.rcy_view);
    }

    /**
     * 初始化话题相关view数据
     */
    public void initHuaTiViewData(Context context, RecyclerView recy, RecyclerView.Adapter adapter) {
        // Lays out the given list horizontally and attaches whatever adapter is passed in; the
        // topic request is the caller here.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy.setLayoutManager(layoutManager);
        recy.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is saved only when it has at least one item, under the key initMediaView reads
        // back.
        if (mAdapter != null && null != mAdapter.getData() && mAdapter.getData().size() > 0) {
            outState.putParcelableArrayList("selectorList", (ArrayList<? extends Parcelable>) mAdapter.getData());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            BroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver,
                    "com.luck.picture.lib.action.delete_preview_position");
        }
        // Removes the compressed video copy and the thumbnail file when the screen closes.
        // Leaving by any route deletes them.
        DeleteFileUtil.deleteFileOrPath(videoUri);
        DeleteFileUtil.deleteFileOrPath(videoThumbPath);
        // Hides the keyboard and releases every player, so playback stops along with the screen.
        Util.hideInputMethod(getActivity());
        JzvdStd.releaseAllVideos();
    }

    /**
     * 提交主题创建
     *
     * @param topicIds    话题id
     * @param images      图片集合(JSON)
     * @param videoUrl    视频地址
     * @param content     内容
     */
    private void pushThread(String topicIds, String images, String videoUrl, String content) {
        // Each argument is joined to "" so it goes out as a string; a null value would go out as
        // the text "null". The category id is the last selected tab's, or 0. On success the
        // server's message is shown, a credit is requested with "addPaike" and viewBack is called.
        // On error finish is turned back on.
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .pushThread("" + topicIds, "" + images, "" + videoUrl, "" + content, "" + categoryId, "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseNoTObserver(getContext()) {
            @Override
            protected void onHandleSuccess(DataResult t) {
                SVThreadPushActivity.this.showToast(t.getMessage());
                dismissDialog();
                AddCreditUtil.addCredit(getContext(), "addPaike", "");
                viewBack();
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
                dismissDialog();
                tvFinish.setClickable(true);
            }
        });
    }


    /**
     * 获取分类
     */
    private void getCategories() {
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .getCategories().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SVCategoryListBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(SVCategoryListBean result) {
                        // Categories are replaced and tabs built only when the server list has
                        // items. An empty list or an error leaves the tabs empty and categoryId at
                        // 0.
                        if (result != null && result.list != null) {
                            if (result.list.size() > 0) {
                                categories.clear();
                                categories.addAll(result.list);
                                Log.i(TAG, result.list.size() + "");
                                initCategoryTab();
                            }
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        Log.d(TAG, errorMsg.msg + "");
                    }
                });
    }

    private void initCategoryTab() {
        // One empty placeholder fragment is made per category, so the pager only backs the tab
        // strip. The first category becomes the default, and titles[i] lines up with
        // categories.get(i).
        vPager.setOffscreenPageLimit(1);
        List<BaseFragment> fragments = new ArrayList<>();
        if (categories != null && categories.size() > 0) {
            categoryId = categories.get(0).getId();
            String[] titles = new String[categories.size()];
            for (int i = 0; i < categories.size(); i++) {
                SVCategoryBean category = categories.get(i);
                SVEmptyFragment fragment = SVEmptyFragment.newInstance();
                titles[i] = category.getTitle();
                fragments.add(fragment);
            }
            mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
            vPager.setAdapter(mTabPagerAdapter);
            vPager.setCurrentItem(0, false);
            tabLayout.setViewPager(vPager, titles);
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // The tab position indexes categories directly, because titles and fragments
                    // were built in the same order.
                    categoryId = categories.get(position).getId();
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled the press itself; only otherwise
        // does the activity act on it.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Registered in initMediaView and unregistered in onDestroy under the same action string. It
     * removes the grid item whose position the preview's delete button sends, reading 0 if the
     * extra is absent, and ignores intents without extras. Deleting the last picture returns the
     * screen to empty mode, which disables finish.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "com.luck.picture.lib.action.delete_preview_position"://外部预览删除按钮回调
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        int position = bundle.getInt("position");
                        mAdapter.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        if (mAdapter.getData().size() == 0) {
                            showMediaType(-1);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 图片选择回调
     */
    private class MyPictureResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * A weak reference, so this callback does not keep the grid adapter alive; if the adapter
         * is gone, only the mode is updated.
         */
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyPictureResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // picList is rebuilt from scratch on each result.
            picList.clear();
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
                picList.add(media);
            }
            // An empty result, which isReturnEmpty(true) allows, goes to empty mode; that also
            // deletes any video files and disables finish.
            if (picList.size() == 0) {
                SVThreadPushActivity.this.showMediaType(-1);
            } else {
                SVThreadPushActivity.this.showMediaType(1);
            }
            LogUtils.d(TAG, "选中照片的队列 = " + picList.toString());
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }

        }

        @Override
        public void onCancel() {
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
        }
    }

    /**
     * 视频选择回调
     */
    private class MyVideoResultCallback implements OnResultCallbackListener<LocalMedia> {
        public MyVideoResultCallback() {
            super();
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // Each picked item is logged, then set up as the video; the picker allows a single
            // pick.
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
                // The Android Q copy path is preferred when the picker supplies one; otherwise the
                // real path is used. videoUri only ever holds a compressed copy, since it is
                // deleted when the video is cleared or the screen closes; the user's own file
                // stays.
                String pickedPath;
                if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                    pickedPath = media.getAndroidQToPath();
                } else {
                    pickedPath = media.getRealPath();
                }
                // Media the picker already compressed use its compressed path and are set up at
                // once; any other media is compressed through VideoCompressUtil while the loading
                // dialog shows.
                if (media.isCompressed()) {
                    //回调压缩后的路径
                    videoUri = media.getCompressPath();
                } else {
                    //本地压缩
                    showDialog();
                    VideoCompressUtil.startCodec(getActivity(), pickedPath, new VideoCompressCallBack() {

                        @Override
                        public void onSuccess(String filePath) {
                            // On success the compressed file becomes videoUri, and the same three
                            // setup steps as the direct branch run: thumbnail and player, GIF
                            // path, then video mode.
                            dismissDialog();
                            videoUri = filePath;
                            initCallBackView();
                            initCallBackVideoToGif();
                            showMediaType(2);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            dismissDialog();
                        }

                        @Override
                        public void onCancel() {
                            dismissDialog();
                        }

                        @Override
                        public void onProgress(double progress) {
                            //压缩进度
                        }
                    });
                    // Skips the synchronous setup below, because for uncompressed media it runs
                    // later in onSuccess. On failure or cancel the media type and videoUri stay
                    // unchanged and no preview is shown.
                    continue;
                }
                initCallBackView();
                initCallBackVideoToGif();
                showMediaType(2);
            }
        }

        @Override
        public void onCancel() {
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
        }
    }


    /**
     * Serves the prebuilt fragments while taking count and titles from categories, so both lists
     * must be the same length; initCategoryTab builds them together from one loop.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            // Only the visible fragment is resumed; the others stay at a lower lifecycle state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            fragmentsList = fragments;
        }

        @Override
        public int getCount() {
            // The count comes from categories rather than fragmentsList, so changing categories
            // without rebuilding the fragments would make getItem read past the fragment list.
            return categories.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getTitle();
        }

        @Override
        public int getItemPosition(Object object) {
            // 返回POSITION_NONE，数据变化时重建页面
            return POSITION_NONE;
        }

    }

}
