/*
 * Collects a post made of a category, a title, a body, an optional address and at most one kind of
 * attachment: up to nine images, one video with a cover image, or one audio recording. It uploads
 * the attachment files first, then submits the text form. showView is the hub for attachments: it
 * picks which attachment panel is visible, enables or dims the three add buttons, and derives the
 * static MediaTypeInt that uploadMedia reads to choose an upload path. Images come back through
 * the picture selector callback, video through a broadcast, and audio through onActivityResult.
 * Upload callbacks store the remote URLs in fields and then call uploadMediaAddText, which posts
 * the form. On success it awards credits and leaves the screen. Receivers and the location client
 * are released in onDestroy, which also deletes the local video, audio and cover files.
 */
package com.synero.module.question.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.broadcast.BroadcastAction;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.synero.module.ffmpeg.activity.VideoPlayerActivity;
import com.synero.module.ffmpeg.util.DeleteFileUtil;
import com.synero.module.ffmpeg.util.VideoThumbUtil;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.Util;
import com.synero.module.pictureselector.FullyGridLayoutManager;
import com.synero.module.pictureselector.GlideEngine;
import com.synero.module.pictureselector.GridImageAdapter;
import com.synero.module.question.adapter.QuestionCategoryAdapter;
import com.synero.module.question.api.QuestionApi;
import com.synero.module.question.model.CategoryBean;
import com.synero.module.question.model.ImagesBean;
import com.synero.module.question.util.GpsUtil;
import com.synero.module.shaibar.utils.MediaPlayUtil;
import com.synero.module.question.widget.ShaiBarCountTime;
import com.synero.module.questions.R;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.FileUploadObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.upload.HttpUploadService;
import com.synero.module.upload.bean.MediaUploadBean;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 问答发帖页面
 */

public class QuestionPostActivity extends BaseWiseActivity {
    /**
     * tvCategory's text is only set when a category item is tapped, so the post button's
     * empty-text check also guarantees that categoryId is filled.
     */
    private TextView tvCategory, tvLocation;
    private ImageView ivBack, ivCloseLocation, ivAddImage, ivAddVideo, ivAddAudio, ivAddLocation;
    private NoMenuEditText edTitle, edContext;
    private RelativeLayout rlChoose, rlLocation;
    private RecyclerView photoRecycler;
    private LinearLayout llSelect;
    private TextView tvPost;
    /**
     * The same list instance is handed to QuestionCategoryAdapter, and the popup's item listener
     * indexes into it, so positions in the adapter and in this list always match.
     */
    private ArrayList<CategoryBean> categoryBeans = new ArrayList<>();
    private QuestionCategoryAdapter adapter;
    /**
     * Stays null until a category is picked in the popup; uploadMediaAddText sends it as cate_id.
     */
    private String categoryId;
    private String name;
    /**
     * Replaced by a new PopupWindow each time showPopupWindow runs; the item listener and rlMain
     * dismiss whichever instance is current.
     */
    private PopupWindow popupWindow;
    /**
     * Non-null only between the first location request and the first fix (or onDestroy); the
     * one-shot listener clears it.
     */
    public LocationClient mLocationClient;
    /**
     * Holds the last resolved address and is cleared by the close button; the upload reads
     * tvLocation instead, and only while rlLocation is visible.
     */
    String locationName = "";

    /**
     * initView and initMediaView must both run before broadcastReceiver2 is registered, because
     * its onReceive calls showView, which uses views looked up in both methods.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_post_activity);
        setTitleView("");
        hideHeader();
        initView();
        initMediaView(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(GETVIDEO);
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering GETVIDEO here, so only broadcasts
        // from this app's own process reach broadcastReceiver2.
        ContextCompat.registerReceiver(this, broadcastReceiver2, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Looks up every view, wires the click handlers, and starts the category request. Several
     * views are looked up again in initMediaView with the same ids.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvPost = (TextView) findViewById(R.id.tvPost);
        rlChoose = (RelativeLayout) findViewById(R.id.rlChoose);
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        edTitle = (NoMenuEditText) findViewById(R.id.edTitle);
        edContext = (NoMenuEditText) findViewById(R.id.edContext);
        photoRecycler = (RecyclerView) findViewById(R.id.photo_recycler);
        rlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        ivVideoThumb = (ImageView) findViewById(R.id.iv_video_thumb);
        ivVideoDelete = (ImageView) findViewById(R.id.iv_video_delete);
        llAduio = (LinearLayout) findViewById(R.id.ll_aduio);
        rlAudio = (RelativeLayout) findViewById(R.id.rl_audio);
        ivAudioPlayer = (ImageView) findViewById(R.id.iv_AudioPlayer);
        ivAudioTime = (TextView) findViewById(R.id.iv_audio_time);
        ivAudioDelete = (ImageView) findViewById(R.id.iv_audio_delete);
        rlLocation = (RelativeLayout) findViewById(R.id.rlLocation);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        ivCloseLocation = (ImageView) findViewById(R.id.ivCloseLocation);
        llSelect = (LinearLayout) findViewById(R.id.llSelect);
        ivAddImage = (ImageView) findViewById(R.id.ivAddImage);
        ivAddVideo = (ImageView) findViewById(R.id.ivAddVideo);
        ivAddAudio = (ImageView) findViewById(R.id.ivAddAudio);
        ivAddLocation = (ImageView) findViewById(R.id.ivAddLocation);

        ivBack.setOnClickListener(v -> {
            finish();
        });
        // The adapter must exist before getCategorys starts, because the success callback calls
        // adapter.notifyDataSetChanged.
        adapter = new QuestionCategoryAdapter(categoryBeans);
        getCategorys();

        // Two guards stack here: NoDoubleClickListener drops clicks within 1000 ms of the last
        // accepted one, and Util.isFastDoubleClick is checked again inside.
        tvPost.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // Validation runs in order category, title, body, and stops at the first empty
                // field with its own toast, so only one message shows per tap.
                if (TextUtils.isEmpty(tvCategory.getText())) {
                    showToast("请选择帖子分类");
                    return;
                }
                if (TextUtils.isEmpty(edTitle.getText())) {
                    showToast("请填写帖子标题");
                    return;
                }
                if (TextUtils.isEmpty(edContext.getText())) {
                    showToast("请填写帖子内容");
                    return;
                }
                // uploadMedia only starts asynchronous uploads and returns, so the progress dialog
                // is shown right after it. The upload callbacks dismiss it on failure or after the
                // final post.
                uploadMedia();
                showDialog();
            }
        });
        ivAddLocation.setOnClickListener(v -> {
            getLocation();
        });
        ivAddImage.setOnClickListener(v -> {
            checkImagePermission();
        });
        ivAddVideo.setOnClickListener(v -> {
            openVideoAlbum();
        });
        ivAddAudio.setOnClickListener(v -> {
            // Hides the soft keyboard before handing off to the recorder screen; its result comes
            // back to onActivityResult under audioRequestCode.
            Util.hideInputMethod(QuestionPostActivity.this.getActivity());
            QuestionAudioRecordActivity.returnAudioFilePath(getActivity(), audioRequestCode);
        });
        // Clearing the text and hiding rlLocation makes uploadMediaAddText send an empty address,
        // because it reads tvLocation only while rlLocation is visible.
        ivCloseLocation.setOnClickListener(v -> {
            locationName = "";
            tvLocation.setText("");
            rlLocation.setVisibility(View.GONE);
            llSelect.setVisibility(View.VISIBLE);
        });
    }

    /**
     * 分类选择
     */
    private void showPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        final View contentView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.question_choose_category2, null);

        // rlMain is the popup's root container, so a tap on its empty area dismisses the popup
        // without changing the category.
        RecyclerView rvData = (RecyclerView) contentView.findViewById(R.id.rvData);
        RelativeLayout rlMain = (RelativeLayout) contentView.findViewById(R.id.rlMain);
        rlMain.setOnClickListener(v -> popupWindow.dismiss());
        initVerticalRecycleView(rvData);
        rvData.setAdapter(adapter);

        // The listener is set again each time the popup opens. categoryId is what gets sent as cate_id.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            categoryId = categoryBeans.get(position).getId();
            name = categoryBeans.get(position).getName();
            tvCategory.setText(categoryBeans.get(position).getName());
            popupWindow.dismiss();
        });
        // The popup spans the full width and wraps its content height, and it is centered over the
        // activity's content view.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable let the popup take input focus and react to touches
        // outside its bounds.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置好参数之后再show
        popupWindow.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Loads the category list once, from initView. The request runs on the io scheduler and the
     * result is delivered on the main thread, so the adapter can be updated directly.
     */
    private void getCategorys() {
        HttpFactory.INSTANCE.getService(QuestionApi.class).getCategorys()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<MetaData<CategoryBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CategoryBean> categoryBeanMetaData) {
                        // The chooser row gets its click handler only when at least one category
                        // arrives. On a null or empty list, or on an error, tapping rlChoose does
                        // nothing, so a post can never pass the category check.
                        if (categoryBeanMetaData.items != null && categoryBeanMetaData.items.size() > 0) {
                            // Items are appended rather than replacing existing ones; since this
                            // request runs once per screen, the list holds a single copy.
                            categoryBeans.addAll(categoryBeanMetaData.items);
                            adapter.notifyDataSetChanged();
                            rlChoose.setOnClickListener(v -> {
                                showPopupWindow();
                                Util.hideInputMethod(getActivity());
                            });
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // Errors are left entirely to BaseObserver's default handling; nothing
                        // here is retried.
                        super.onHandleError(errorMsg);
                    }
                });
    }

    /**
     * Entry point for the add-location button. It ensures ACCESS_FINE_LOCATION is granted, asking
     * through AndPermission if needed, and then calls getLocationNew; a denial shows a toast and
     * leaves the UI unchanged.
     */
    private void getLocation() {
        try {
            int checkPermission = PackageManager.PERMISSION_GRANTED;
            // Below API 23, permissions are granted at install time, so checkPermission keeps
            // PERMISSION_GRANTED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                AndPermission.with(getActivity()).runtime().permission(Manifest.permission.ACCESS_FINE_LOCATION).onGranted(permissions -> {
                    getLocationNew();
                }).onDenied(permissions -> {
                    Toast.makeText(getActivity(), "请先开启定位权限", Toast.LENGTH_SHORT).show();
                }).start();
            } else {
                getLocationNew();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最新位置并更新
     */
    private void getLocationNew() {
        // A fix is requested only when GpsUtil reports GPS as on; otherwise a toast asks the user
        // to turn it on.
        if ((GpsUtil.isOPen(getActivity()))) {
            // The client is built lazily with options that ask for an address and location
            // description in bd09ll coordinates. After a fix the field is nulled, so the next tap
            // builds a fresh client.
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(getActivity());
                LocationClientOption option = new LocationClientOption();
                //设置返回经纬度坐标类型，bd09ll：百度经纬度坐标
                option.setCoorType("bd09ll");
                //使用gps
                option.setOpenGps(true);
                option.setIsNeedAddress(true);
                option.setIsNeedLocationDescribe(true);
                option.setIgnoreKillProcess(true);
                option.SetIgnoreCacheException(true);
                mLocationClient.setLocOption(option);
            }
            // The listener is one-shot: on its first callback it unregisters itself, stops the
            // client and nulls the field. If the button is tapped again before a fix, a second
            // listener is added to the same client, and any listener called after the field is
            // cleared returns at the null check.
            mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Also covers a callback arriving after onDestroy has stopped and nulled the
                    // client.
                    if (mLocationClient == null) {
                        return;
                    }
                    mLocationClient.unRegisterLocationListener(this);
                    mLocationClient.stop();
                    mLocationClient = null;
                    if (bdLocation == null) {
                        return;
                    }
                    // locationName takes whatever address came back, even when it is empty. The
                    // row is revealed only for a non-empty address, which then replaces llSelect
                    // on screen.
                    locationName = bdLocation.getAddrStr();
                    if (TextUtils.isEmpty(locationName)) {
                        return;
                    }
                    rlLocation.setVisibility(View.VISIBLE);
                    llSelect.setVisibility(View.GONE);
                    tvLocation.setText(locationName);
                }
            });
            mLocationClient.start();
        } else {
            Toast.makeText(getActivity(), "请先开启手机GPS", Toast.LENGTH_SHORT).show();
        }
    }

    ////////////////////////////////////照片、视频、语音////////////////////////////////////
    /**
     * 上传图片/视频
     */
    private PictureParameterStyle mPictureParameterStyle;
    /**
     * Handles the picture library's external-preview delete action: it removes the item at the
     * reported index from the grid adapter. Registered through BroadcastManager in initMediaView
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (BroadcastAction.ACTION_DELETE_PREVIEW_POSITION.equals(action)) {//外部预览删除按钮回调
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The index is the position in the list that openExternalPreview was given,
                    // which is mAdapter.getData(), so it lines up with adapter positions.
                    int positionForIndex = extras.getInt(PictureConfig.EXTRA_PREVIEW_DELETE_POSITION);
                    mAdapter.remove(positionForIndex);
                    mAdapter.notifyItemRemoved(positionForIndex);
                }
            }
        }
    };
    private GridImageAdapter mAdapter;
    /**
     * Mirrors the images currently chosen for the grid; uploadMedia case 1 uploads exactly these
     * and compares its result count with this list's size.
     */
    private ArrayList<LocalMedia> picList = new ArrayList<>();
    /**
     * The grid's add cell runs the same permission-then-gallery flow as the add-image button.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = () -> {
        checkImagePermission();
    };

    /**
     * Sets up the three-column image grid, its preview and change handling, the delete broadcast,
     * the audio play and delete controls, and the video thumbnail controls.
     */
    private void initMediaView(Bundle savedInstanceState) {
        photoRecycler = (RecyclerView) findViewById(R.id.photo_recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        photoRecycler.setLayoutManager(manager);
        // The spacing decoration uses the same column count as the layout manager (3) with 8 dp
        // gaps, converted to pixels for the device density.
        photoRecycler.addItemDecoration(new GridSpacingItemDecoration(3,
                ScreenUtils.dip2px(this, 8), false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, null);
        // When the bundle holds a list under selectorList, the adapter starts with it instead of
        // empty.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("selectorList") != null) {
            mAdapter.setList(savedInstanceState.getParcelableArrayList("selectorList"));
        }
        // Caps the grid at nine images, the same limit openAlbum passes as maxSelectNum.
        mAdapter.setSelectMax(9);
        photoRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                // The MIME type picks the previewer: video and audio open the library's external
                // players, and anything else opens the image preview at the tapped position over
                // the whole list.
                int pictureType = PictureMimeType.getMimeType(media.getMimeType());
                switch (pictureType) {
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(getActivity()).themeStyle(R.style.picture_default_style).setPictureStyle(mPictureParameterStyle)
                                .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(getActivity()).externalPictureAudio(
                                PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    default:
                        // 预览图片
                        PictureSelector.create(getActivity()).themeStyle(R.style.picture_default_style).setPictureStyle(mPictureParameterStyle).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .isNotPreviewDownload(true)
                                .imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, selectList);
                        break;
                }
            }
        });

        // Any range-change notification from the grid adapter is treated as removal of the item at
        // positionStart from picList. When picList becomes empty, all three add buttons are
        // re-enabled and the panels hidden, which sets MediaTypeInt back to -1.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                picList.remove(positionStart);
                if (picList.size() == 0) {
                    showView(View.GONE, View.GONE, View.GONE, true, true, true);
                }
            }
        });
        BroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, BroadcastAction.ACTION_DELETE_PREVIEW_POSITION);
        llAduio = (LinearLayout) findViewById(R.id.ll_aduio);
        rlAudio = (RelativeLayout) findViewById(R.id.rl_audio);
        ivAudioTime = (TextView) findViewById(R.id.iv_audio_time);
        ivAudioDelete = (ImageView) findViewById(R.id.iv_audio_delete);
        // Removing the recording hides the panels, re-enables every add button and clears
        // audioUri, so the next post falls back to text unless other media is added.
        ivAudioDelete.setOnClickListener(v -> {
            showView(View.GONE, View.GONE, View.GONE, true, true, true);
            audioUri = "";
        });
        ivAudioPlayer = (ImageView) findViewById(R.id.iv_AudioPlayer);
        // Toggles playback of the recorded clip. A fresh countdown is built on every tap and any
        // previous one is cancelled first, so only one countdown drives ivAudioTime and
        // ivAudioPlayer.
        rlAudio.setOnClickListener(v -> {
            try {
                if (shaiBarCountTime != null) {
                    shaiBarCountTime.cancel();
                }
                // Duration is audiotime seconds plus 1050 ms, ticking every 1000 ms; for audiotime
                // "5" that is 5 * 1000 + 1050 = 6050 ms. The label starts as the seconds followed
                // by a double-quote mark.
                shaiBarCountTime = new ShaiBarCountTime(getContext(), Long.valueOf(audiotime) * 1000 + 1050, 1000,
                        ivAudioTime, audiotime + '\"', "\"", null, false, ivAudioPlayer);
                MediaPlayUtil player = MediaPlayUtil.getInstance();
                // If the shared player is idle the clip starts along with the countdown; if it is
                // playing, it is stopped and the countdown is finished at once.
                if (!player.isPlaying()) {
                    player.play(audioUri); // 开始播放
                    shaiBarCountTime.start();
                } else {
                    player.stop();
                    shaiBarCountTime.onFinish();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });

        rlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        ivVideoThumb = (ImageView) findViewById(R.id.iv_video_thumb);
        // Opens the picked video in VideoPlayerActivity only when a path is set.
        ivVideoThumb.setOnClickListener((v) -> {
            if (!TextUtils.isEmpty(videoUri))
                startActivity(new Intent(getActivity(), VideoPlayerActivity.class).putExtra("path", videoUri));
        });
        ivVideoDelete = (ImageView) findViewById(R.id.iv_video_delete);
        // Removing the video hides the panels, re-enables all add buttons and clears videoUri.
        ivVideoDelete.setOnClickListener((v) -> {
            showView(View.GONE, View.GONE, View.GONE, true, true, true);
            videoUri = "";
        });
    }

    /**
     * 图片设置
     */
    private void getWeChatStyle() {
        // 相册统一样式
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
        // 相册右侧按钮默认字体颜色
        mPictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 相册右侧按钮选中时的字体颜色
        mPictureParameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册右侧未完成状态下背景色
        mPictureParameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg;
        // 相册右侧选中完成状态下背景色
        mPictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg;
        // 相册列表勾选图片样式
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.ps_picture_new_item_select_bg;
        // 相册列表勾选样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector;
        // 微信样式标题栏背景
        mPictureParameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg;
        // 微信样式选择框
        mPictureParameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb;
        // 微信样式返回箭头
        mPictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;
        // 底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        // 相册列表勾选后图片上的选中张数样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 预览底部已选择数字字体颜色
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 预览底部不能选择字体颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_9b);
        // 预览底部完成字体颜色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 预览底部未完成字体颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 预览底部容器背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_half_grey);
        // 外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        // 原图复选框样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        // 原图字体颜色
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.White);
        // 外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 设置NavBar Color
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
    }

    //////////////////////////////////////////////////////视频设置///////////////////////////////////////////////////////////////

    public abstract class NoDoubleClickListener implements View.OnClickListener {

        /**
         * Minimum gap in milliseconds between two clicks that reach onNoDoubleClick.
         */
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        /**
         * Starts at 0, so the first click always passes, since any current time is far above 1000
         * ms.
         */
        private long lastClickTime = 0;

        protected abstract void onNoDoubleClick(View v);

        @Override
        public void onClick(View v) {
            // A click is forwarded only when more than 1000 ms have passed since the last
            // forwarded click. Dropped clicks do not move lastClickTime, so steady tapping still
            // gets through about once a second.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }
    }


    private RelativeLayout rlVideo;
    private ImageView ivVideoThumb;
    private ImageView ivVideoDelete;
    /**
     * Broadcast action that hands a video path to broadcastReceiver2.
     */
    public final static String GETVIDEO = "com.synero.getvideo";
    /**
     * Intent extra key under which that broadcast carries the video path.
     */
    public final static String VIDEO_URI = "VIDEO_URI";
    /**
     * Takes a GETVIDEO broadcast, keeps the carried path when the extra is present, builds the
     * thumbnail, and switches the screen to the video panel.
     */
    private BroadcastReceiver broadcastReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, GETVIDEO)) {
                // A broadcast without the extra leaves the previous videoUri in place, and the
                // panel is still switched.
                if (intent.getStringExtra(VIDEO_URI) != null)
                    videoUri = intent.getStringExtra(VIDEO_URI);
                if (videoUri != null) {
                    initCallBackView();
                    photoRecycler.setVisibility(View.GONE);
                    rlVideo.setVisibility(View.VISIBLE);
                    llAduio.setVisibility(View.GONE);
                    // Only the video add button stays enabled, and video is the only visible
                    // panel, so showView sets MediaTypeInt to 2.
                    showView(View.GONE, View.VISIBLE, View.GONE, false, true, false);
                }
            }
        }
    };
    /**
     * Local path of the picked video. It is uploaded in case 2 and deleted in onDestroy.
     */
    private String videoUri = "";
    /**
     * Set only in uploadMedia case 2 when the cover is saved, and deleted in onDestroy.
     */
    private String videoThumbPath = "";

    /**
     * The thumbnail bitmap is both shown and kept in videoThumbBitmap, because uploadMedia later
     * saves that same bitmap as the cover file it uploads.
     */
    private void initCallBackView() {
        Bitmap videoThumbnail = VideoThumbUtil.createVideoThumbnail(videoUri);
        videoThumbBitmap = videoThumbnail;
        ivVideoThumb.setImageBitmap(videoThumbnail);
    }

    /**
     * Unregisters both receivers, stops any pending location request, deletes the local video,
     * audio and cover files, and resets the static MediaTypeInt so the next instance starts at -1.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            BroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver,
                    BroadcastAction.ACTION_DELETE_PREVIEW_POSITION);
        }
        // broadcastReceiver2 was registered on this activity in onCreate, so it is unregistered
        // here with the activity's own unregisterReceiver.
        unregisterReceiver(broadcastReceiver2);
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        // These paths point at local files that are removed here, so nothing may use them after
        // the screen is destroyed.
        DeleteFileUtil.deleteFileOrPath(videoUri);
        DeleteFileUtil.deleteFileOrPath(audioUri);
        DeleteFileUtil.deleteFileOrPath(videoThumbPath);
        Util.hideInputMethod(getActivity());
        // MediaTypeInt is static and would otherwise keep its value into the next instance of this
        // screen.
        MediaTypeInt = -1;
    }

    /**
     * Thumbnail from initCallBackView; uploadMedia case 2 writes it out as the cover file.
     */
    private Bitmap videoThumbBitmap;
    /**
     * 检查动态权限
     */
    private void checkImagePermission() {
        // Below API 23 this stays granted. From API 23 up, the checks stop at the first
        // permission that is not granted, so a single missing one triggers the request.
        int checkPermission = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                checkPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                    checkPermission = checkSelfPermission(Manifest.permission.CAMERA);
                }
            }
        }

        // The request covers the CAMERA and STORAGE groups. On grant the gallery opens; on denial
        // only a toast is shown.
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            AndPermission.with(getActivity())
                    .runtime()
                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                    .onGranted(permissions -> {
                        openAlbum();
                    })
                    .onDenied(permissions -> {
                        Toast.makeText(getActivity(), "请先开启权限", Toast.LENGTH_SHORT).show();
                    })
                    .start();
        } else {
            openAlbum();
        }
    }

    /**
     * Rebuilds the style object before every gallery launch, then opens the image-only
     * multi-select gallery. The grid's current items are passed as preselection, so the result
     * replaces the whole selection instead of adding to it.
     */
    private void openAlbum() {
        // mPictureParameterStyle is also used by the grid's preview handlers in initMediaView.
        getWeChatStyle();
        // 打开相册
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .theme(R.style.picture_WeChat_style)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setPictureStyle(mPictureParameterStyle)
                .isMaxSelectEnabledMask(true)//选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1) // 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(true)//当未选择图片时，直接点击按钮，是否返回提示
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                .isOriginalImageControl(true)//是否开启原图功能
                .selectionMode(PictureConfig.MULTIPLE)//多选 or 单选
                .isPreviewImage(true)//是否可预览图片
                .isPreviewVideo(true)//是否可预览视频
                .isCamera(true)//是否显示拍照按钮
                .isZoomAnim(true)//图片列表点击 缩放效果
                .synOrAsy(true)//同步true或异步false 压缩
                .isGif(true)//是否显示gif图片
                .selectionData(mAdapter.getData())// 传入已选图片
                .forResult(new MyPictureResultCallback(mAdapter));
    }

    /**
     * Same chained check as checkImagePermission, but over RECORD_AUDIO, WRITE_EXTERNAL_STORAGE
     * and CAMERA. Either path starts QuestionCameraNewActivity without a request code.
     */
    private void openVideoAlbum() {
        int checkPermission = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                checkPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                    checkPermission = checkSelfPermission(Manifest.permission.CAMERA);
                }
            }
        }

        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            AndPermission.with(getActivity())
                    .runtime()
                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE, Permission.Group.MICROPHONE)
                    .onGranted(permissions -> {
                        startActivity(new Intent(getActivity(), QuestionCameraNewActivity.class));
                    })
                    .onDenied(permissions -> {
                        Toast.makeText(getActivity(), "请先开启权限", Toast.LENGTH_SHORT).show();
                    })
                    .start();
        } else {
            startActivity(new Intent(getActivity(), QuestionCameraNewActivity.class));
        }
    }

    /**
     * 语音
     */
    private LinearLayout llAduio;//整个布局的LinearLayout
    private RelativeLayout rlAudio;//用于实现播放和动画的RelativeLayout
    private TextView ivAudioTime;//动画显示的View
    private ImageView ivAudioDelete;
    private ImageView ivAudioPlayer;//显示的播放按钮
    /**
     * Countdown for the playing clip; replaced on every tap of rlAudio.
     */
    private ShaiBarCountTime shaiBarCountTime;
    /**
     * Local recording path from onActivityResult; uploaded in case 3 and deleted in onDestroy.
     */
    private String audioUri = "";
    /**
     * Clip length in whole seconds as a string, from the recorder result. It is shown with a
     * suffix, parsed for the countdown, and sent as media_len.
     */
    private String audiotime = "";
    /**
     * Request code passed to the recorder screen and matched in onActivityResult.
     */
    private int audioRequestCode = 99;

    /**
     * Receives the gallery result. The adapter is held through a WeakReference, so if it has been
     * collected the grid update is skipped while picList and the panel state are still refreshed.
     */
    private class MyPictureResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyPictureResultCallback(GridImageAdapter adapter) {
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // picList is rebuilt from scratch, because the gallery was given the current items as
            // preselection and returns the full new selection.
            picList.clear();
            for (LocalMedia media : result) {
                picList.add(media);
            }
            // An empty result restores all add buttons (MediaTypeInt becomes -1). A non-empty one
            // shows the grid and leaves only the image button enabled, so MediaTypeInt becomes 1.
            if (picList.size() == 0) {
                showView(View.GONE, View.GONE, View.GONE, true, true, true);
            } else {
                showView(View.VISIBLE, View.GONE, View.GONE, true, false, false);
            }
            LogUtils.d(TAG, "选中照片的队列 = " + picList.toString());
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel() {
            // Cancelling leaves picList, the grid and MediaTypeInt unchanged.
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result under audioRequestCode with non-null data is used; the path and length
        // are read from the audiopath and audiotime extras.
        if (resultCode == RESULT_OK) {
            if (requestCode == audioRequestCode) {
                if (data != null) {
                    audioUri = data.getStringExtra("audiopath");
                    audiotime = data.getStringExtra("audiotime");
                    ivAudioTime.setText(audiotime + "''");
                    // Shows only the audio panel and leaves only the audio button enabled, so
                    // MediaTypeInt becomes 3.
                    showView(View.GONE, View.GONE, View.VISIBLE, false, false, true);
                }
            }
        }
    }

    /**
     * type - 类型 1图片 2视频 3音频
     */
    private static int MediaTypeInt = -1;//记录上传的文件类型  -1-文字  1-图片  2-视频  3-语音

    /**
     * The first visibility goes to the image grid, the second to the video block, the third to the
     * audio block; the booleans set whether the image, video and audio add buttons are clickable.
     */
    private void showView(int rvPictures, int rlAudios, int llAduios, boolean addImages, boolean addViedos, boolean addAudios) {
        photoRecycler.setVisibility(rvPictures);
        rlVideo.setVisibility(rlAudios);
        llAduio.setVisibility(llAduios);
        ivAddImage.setClickable(addImages);
        ivAddAudio.setClickable(addAudios);
        ivAddVideo.setClickable(addViedos);
        // Enabled buttons get full alpha (255) and disabled ones 122, about half opacity, so
        // dimming mirrors clickability.
        if (addImages)
            ivAddImage.setAlpha(255);
        else
            ivAddImage.setAlpha(122);
        if (addAudios)
            ivAddAudio.setAlpha(255);
        else
            ivAddAudio.setAlpha(122);
        if (addViedos)
            ivAddVideo.setAlpha(255);
        else
            ivAddVideo.setAlpha(122);

        // MediaTypeInt is read back from actual visibility, with priority grid, then video, then
        // audio, then text. For example showView(VISIBLE, GONE, GONE, true, false, false) gives 1.
        if (photoRecycler.getVisibility() == View.VISIBLE) {
            MediaTypeInt = 1;//图片
        } else if (rlVideo.getVisibility() == View.VISIBLE) {
            MediaTypeInt = 2;//视频
        } else if (llAduio.getVisibility() == View.VISIBLE) {
            MediaTypeInt = 3;//语音
        } else {
            MediaTypeInt = -1;//文字
        }
    }

    //////////////////////////////////////////////////////上传发帖///////////////////////////////////////////////////////////////
    private ArrayList<ImagesBean> mediaImagesList = new ArrayList<>();
    /**
     * Remote URL of the uploaded audio, sent as videos when type is 3.
     */
    private String audioFabuPath = "";
    /**
     * Remote URL of the uploaded video. It is reset before each video upload and read by both
     * video-case callbacks to see whether both uploads are done.
     */
    private String videoFabuPath = "";

    /**
     * 上传图片/视频/语音 完成后上传文字与信息
     */
    private void uploadMedia() {
        // The branch comes from MediaTypeInt as last set by showView. Each branch clears
        // mediaImagesList first, so a retried post never reuses URLs from an earlier attempt.
        switch (MediaTypeInt) {
            case 1:  //发布图片帖子
                mediaImagesList.clear();
                for (LocalMedia media : picList) {
                    // Prefers the Android Q copy path and falls back to the real path.
                    String path = !TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getAndroidQToPath()
                            : media.getRealPath();
                    // All images are uploaded at once, one request each, and their results are
                    // appended in the order the uploads finish, not the order they were picked.
                    HttpUploadService.uploadImages(QuestionPostActivity.this.getContext(), "YOUR_APP_ID", "" + path, new CallBack<MediaUploadBean>() {
                        @Override
                        public void onSuccess(MediaUploadBean mediaUploadBean) {
                            ImagesBean imagesBean = new ImagesBean();
                            imagesBean.setImage(mediaUploadBean.getUrl());
                            imagesBean.setWidth(mediaUploadBean.getImage_width());
                            imagesBean.setHeight(mediaUploadBean.getImage_height());
                            mediaImagesList.add(imagesBean);
                            // The form goes out only when every image has succeeded. With 3 images
                            // the third success makes the size 3 and submits. A single failure
                            // keeps the count below picList's size, so nothing is posted and the
                            // dialog is dismissed.
                            if (mediaImagesList.size() == picList.size()) {
                                uploadMediaAddText(1);
                            }
                        }

                        @Override
                        public void onFailure(ErrorMsg errorMsg) {
                            showToast("图片上传失败，请重试");
                            dismissDialog();
                        }
                    });
                }
                break;
            case 2://发布视频帖子
                mediaImagesList.clear();
                videoFabuPath = "";
                //获取视频封面并保存到本地
                videoThumbPath = VideoThumbUtil.saveBitmapVideoThumbnail(videoThumbBitmap, videoUri);
                //发布视频
                HttpUploadService.uploadVideos(QuestionPostActivity.this.getContext(), "YOUR_APP_ID", videoUri, new FileUploadObserver<MediaUploadBean>() {
                    @Override
                    public void onUpLoadSuccess(MediaUploadBean mediaUploadBean) {
                        videoFabuPath = mediaUploadBean.getUrl();
                        if (mediaImagesList.size() > 0 && !TextUtils.isEmpty(videoFabuPath)) {
                            uploadMediaAddText(2);
                        }
                    }

                    @Override
                    public void onUpLoadFail(Throwable e) {
                        showToast("视频上传失败，请重试");
                        dismissDialog();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });

                //发布视频封面
                HttpUploadService.uploadImages(QuestionPostActivity.this.getContext(), "YOUR_APP_ID", videoThumbPath, new CallBack<MediaUploadBean>() {
                    @Override
                    public void onSuccess(MediaUploadBean mediaUploadBean) {
                        ImagesBean imagesBean = new ImagesBean();
                        imagesBean.setImage(mediaUploadBean.getUrl());
                        imagesBean.setWidth(mediaUploadBean.getImage_width());
                        imagesBean.setHeight(mediaUploadBean.getImage_height());
                        mediaImagesList.add(imagesBean);
                        if (mediaImagesList.size() > 0 && !TextUtils.isEmpty(videoFabuPath)) {
                            uploadMediaAddText(2);
                        }
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        showToast("图片上传失败，请重试");
                        dismissDialog();
                    }
                });

                break;
            case 3://发布音频帖子
                mediaImagesList.clear();
                //发布音频
                HttpUploadService.uploadAudios(QuestionPostActivity.this.getContext(), "YOUR_APP_ID", audioUri, new CallBack<MediaUploadBean>() {
                    @Override
                    public void onSuccess(MediaUploadBean mediaUploadBean) {
                        audioFabuPath = mediaUploadBean.getUrl();
                        // Audio has a single upload, so its success submits straight away with
                        // type 3.
                        uploadMediaAddText(3);
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        showToast("音频上传失败，请重试");
                        dismissDialog();
                    }
                });
                break;
            // With no attachment, an empty body stops here with a toast and a dismissed dialog;
            // otherwise the form is sent with type 0.
            default://发布文字帖子
                mediaImagesList.clear();
                if (TextUtils.isEmpty(edContext.getText().toString())) {
                    showToast("请输入内容");
                    dismissDialog();
                    return;
                }
                uploadMediaAddText(0);
                break;
        }
    }

    /**
     * Builds the form for the post and submits it. type is 0 for text, 1 for images, 2 for video
     * and 3 for audio. It is called only from upload success callbacks or the text branch, so all
     * remote URLs are already in their fields.
     */
    private void uploadMediaAddText(int type) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("title", edTitle.getText().toString());
        builder.add("cate_id", categoryId);
        // The address is sent only while the location row is visible; otherwise an empty value is
        // sent.
        if (rlLocation.getVisibility() == View.VISIBLE) {
            builder.add("address", tvLocation.getText().toString());
        } else {
            builder.add("address", "");
        }
        // Only the body is trimmed; the title is sent exactly as typed.
        builder.add("content", edContext.getText().toString().trim());
        // Type 0 and type 1 both send type "1"; text posts add media_len "0" and image posts add
        // the images JSON. Video sends type "2" with the video URL and the cover in images. Audio
        // sends type "3" with its length and puts the audio URL under videos.
        switch (type) {
            case 0:
                builder.add("type", "1");
                builder.add("media_len", "0");
                break;
            case 1:
                builder.add("type", "1");
                builder.add("images", JSONUtils.toJson(mediaImagesList));
                break;
            case 2:
                builder.add("type", "2");
                builder.add("videos", videoFabuPath);
                builder.add("images", JSONUtils.toJson(mediaImagesList));
                break;
            case 3:
                builder.add("type", "3");
                builder.add("media_len", audiotime);
                builder.add("videos", audioFabuPath);
                break;
        }
        builder.add("access_token", "");


        // The request runs on the io scheduler and is observed on the main thread. onNext, onError
        // and onComplete all dismiss the dialog.
        HttpFactory.INSTANCE.getService(QuestionApi.class).fabuContent(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult dataResult) {
                        dismissDialog();
                        // Code 0 counts as success: the server message is shown, the photoList
                        // preference is emptied, credits are requested, and the screen closes 1000
                        // ms later. Any other code only shows the server message and keeps the
                        // form for another try.
                        if (dataResult.getCode() == 0) {
                            try {
                                showToast(dataResult.getMessage());
                                PreferenceUtil.putString(getContext(), "photoList", "");
                                addCredit();
                                // onNext runs on the main thread, so this Handler posts viewBack
                                // to the main looper after a one-second delay.
                                new Handler().postDelayed(() -> {
                                    viewBack();
                                }, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(dataResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    /**
     * Reports a credit event for the submitted post through the Dispatcher. A popup appears only
     * when the returned score is non-zero.
     */
    private void addCredit() {
        //增加积分和经验值
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=YOUR_APP_ID&event_code=quickAskSubmit&obj_id=" + System.currentTimeMillis() / 1000, getContext(), (map, context) -> {
            try {
                // The response is read as a map with score as a Double and note as a String. A
                // wrong type or a missing key throws, and the catch block skips the popup.
                Map<String, Object> map1 = (Map<String, Object>) map.get("response");
                Double scoreDouble = (Double) map1.get("score");
                String note = (String) map1.get("note");
                // The score is truncated to an int before the check: 2.0 gives "2" and shows the
                // popup, while 0.0 and 0.7 both give "0" and show nothing.
                String score2 = String.valueOf(scoreDouble.intValue());
                if (!score2.equals("0")) {
                    CreditEventUtils.INSTANCE.showPop(getActivity(), 0, note, score2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
