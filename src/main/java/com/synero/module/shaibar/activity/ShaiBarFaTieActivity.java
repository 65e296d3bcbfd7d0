/*
 * Lets a user compose a post from text plus at most one kind of attachment (up to nine photos, one
 * video, or one recorded audio clip), tagged with a circle or with topics, and submit it to the
 * server. onCreate reads the intent extras and then wires the title bar, the bottom buttons, the
 * text editor and the attachment views, in that order. The picker and recorder results flow into
 * showMediaType, which stores the attachment kind in the static mediaTypeInt, shows only the
 * matching attachment view and leaves only the matching picker button clickable. Tapping finish
 * runs uploadMedia, which uploads each local file and collects the returned URLs;
 * uploadMediaAddText then builds a form body and posts it with RxJava, working on the io scheduler
 * and handling the result on the main thread. tvFinish, etContent and mediaTypeInt are static, so
 * the static helpers can reach the current screen without an activity reference.
 */
package com.synero.module.shaibar.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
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
import com.synero.module.ffmpeg.activity.VideoPlayerActivity;
import com.synero.module.ffmpeg.util.DeleteFileUtil;
import com.synero.module.ffmpeg.util.VideoThumbUtil;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.MyGridView;
import com.synero.module.pictureselector.FullyGridLayoutManager;
import com.synero.module.pictureselector.GlideEngine;
import com.synero.module.pictureselector.GridImageAdapter;
import com.synero.module.question.activity.QuestionAudioRecordActivity;
import com.synero.module.retrofit.api.FileUploadObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarFatieHuatiAdapter;
import com.synero.module.shaibar.bean.ImagesBean;
import com.synero.module.shaibar.bean.ShaiBarCircleItemBean;
import com.synero.module.shaibar.bean.ShaiBarTopicItemBean;
import com.synero.module.shaibar.constant.ShaiBarConstant;
import com.synero.module.shaibar.http.ShaiBarNewApi;
import com.synero.module.shaibar.utils.AddCreditUtil;
import com.synero.module.shaibar.utils.MediaPlayUtil;
import com.synero.module.shaibar.widget.REditText;
import com.synero.module.shaibar.widget.ShaiBarCountTime;
import com.synero.module.upload.CircleUploadAlertDialog;
import com.synero.module.upload.HttpUploadService;
import com.synero.module.upload.bean.MediaUploadBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 晒吧发帖界面
 */
public class ShaiBarFaTieActivity extends BaseWiseActivity {

    /**
     * Posting mode read from the intent. "2" means posting into the fixed topic passed in the
     * extras, which hides the circle picker and the topic bar. Any other value, with "1" as the
     * default, lets the user pick a circle and insert topics.
     */
    private String fromtype;
    //topic_id 话题id
    private String topicId = "";
    //topic_name话题名称
    private String topicName = "";
    /**
     * Anchor for the circle popup, which is positioned just below this view's bottom edge.
     */
    private RelativeLayout rlTitle;
    /**
     * Static so that changeFinishEnable, changeFinishUnable and showMediaType can reach it. It is
     * clickable only while there is something to post, and onDestroy clears it only if it still
     * points at this instance's view.
     */
    private static TextView tvFinish;
    /**
     * Shows the chosen circle name and opens the circle popup when tapped.
     */
    private TextView tvQuanzi;
    private TextView tvTopic;
    private LinearLayout llHuati;
    private RecyclerView rcvHuati;
    private TextView tvNoQuanzi;
    /**
     * Seeded from the intent and replaced when a circle is tapped in the popup. The popup matches
     * its entries against this name to mark the current circle, while nowCircleId is what gets
     * sent as cate_id.
     */
    private String nowCirlceName = "";
    private String nowCircleId = "";
    /**
     * Row of photo, video and audio buttons. It is hidden entirely when
     * ShaiBarConstant.showAsking_item is set.
     */
    private LinearLayout llMedia;

    /**
     * showMediaType toggles the clickable flag of these three buttons, so that once one kind of
     * attachment exists only its own button still reacts.
     */
    private ImageView ivPhoto;
    private ImageView ivVideo;
    private ImageView ivAudio;

    private LinearLayout llAduio;
    private ImageView ivAudioPlayer;
    private TextView ivAudioTime;
    private RelativeLayout rlAudio;
    private ImageView ivAudioDelete;
    /**
     * Countdown that drives the audio length label while the clip plays. A new one replaces the
     * old one on every tap of the audio row.
     */
    private ShaiBarCountTime shaiBarCountTime;
    /**
     * Local path of the recorded clip, as returned by the recorder activity. It is deleted when
     * the attachment is reset to none and again in onDestroy.
     */
    private String audioUri = "";
    /**
     * Clip length in whole seconds, kept as text. It is parsed with Long.valueOf for the playback
     * countdown and sent unchanged as media_len.
     */
    private String audiotime = "";
    private RelativeLayout rlVideo;
    private ImageView ivVideoThumb;
    private ImageView ivVideoDelete;
    /**
     * Frame taken from the chosen video by initCallBackView. uploadMedia writes it to a file only
     * when the post is submitted.
     */
    private Bitmap videoThumbBitmap;

    private RecyclerView photoRecycler;
    /**
     * Built only in openAlbum. The video picker and the preview screens reuse whatever style was
     * built last.
     */
    private PictureParameterStyle mPictureParameterStyle;
    /**
     * Grid of the selected photos. Its data, not picList, is what uploadMedia reads when a photo
     * post is sent.
     */
    private GridImageAdapter mAdapter;
    //资源类型
    //-1 无
    //1 照片
    //2 视频
    //3 音频
    private static int mediaTypeInt = -1;
    //最大9张
    private int maxSelectNum = 9;
    //原图
    private boolean isOriginalImage = true;

    /**
     * Working list of photos. It is refilled from each picker result and again from the grid right
     * before upload, and the upload callbacks compare their success count against its size.
     */
    private ArrayList<LocalMedia> picList = new ArrayList<>();

    /**
     * 发帖内容编辑控件
     */
    private static REditText etContent;
    /**
     * Request code passed to the recorder activity; onActivityResult accepts audio only when this
     * code comes back.
     */
    private int audioRequestCode = 99;

    /**
     * The call order matters here. getIntentData must run before initTitleView and initBottomView
     * because both read fromtype. initMediaView must come after initContentView, because it can
     * call showMediaType, and that method touches views assigned in both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_activity_fatie);
        setTitleView("");
        hideHeader();
        // Reset explicitly because the static value outlives earlier instances of this screen; a
        // previous post's attachment kind would otherwise carry over.
        mediaTypeInt = -1;
        getIntentData();
        initTitleView();
        initBottomView();
        initContentView();
        initMediaView(savedInstanceState);
    }

    /**
     * Each extra falls back when it is missing or empty: fromtype becomes "1" and the rest become
     * "". For example, an intent with only topic_Id "7" yields fromtype "1", topicId "7" and an
     * empty topicName.
     */
    private void getIntentData() {
        fromtype = TextUtils.isEmpty(getIntent().getStringExtra("fromtype")) ? "1" : getIntent().getStringExtra("fromtype");
        //2发布话题
        topicId = TextUtils.isEmpty(getIntent().getStringExtra("topic_Id")) ? "" : getIntent().getStringExtra("topic_Id");
        topicName = TextUtils.isEmpty(getIntent().getStringExtra("topic_Name")) ? "" : getIntent().getStringExtra("topic_Name");
        nowCirlceName = TextUtils.isEmpty(getIntent().getStringExtra("CirlceName")) ? "" : getIntent().getStringExtra("CirlceName");
        nowCircleId = TextUtils.isEmpty(getIntent().getStringExtra("CircleId")) ? "" : getIntent().getStringExtra("CircleId");
    }

    /**
     * Finds the title views and sets up four layouts from two switches, showAsking_item and
     * fromtype "2". The back label asks for confirmation before leaving, and the finish label
     * starts out disabled.
     */
    private void initTitleView() {
        rlTitle = findViewById(R.id.rl_title);
        llMedia = findViewById(R.id.ll_media);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both answers clear the cached "photoList" preference, but only confirm leaves
                // the screen through viewBack.
                DialogHelper.showAlert(getActivity(), "确定退出？", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        viewBack();
                        PreferenceUtil.putString(getContext(), "photoList", "");
                    }

                    @Override
                    public void cancel() {
                        PreferenceUtil.putString(getContext(), "photoList", "");

                    }
                });
            }
        });
        tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinishFaBu();
            }
        });
        // The label stays inert until showMediaType or changeFinishEnable makes it clickable.
        tvFinish.setClickable(false);

        tvQuanzi = findViewById(R.id.tv_quanzi);
        tvQuanzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        tvNoQuanzi = findViewById(R.id.tv_no_quanzi);
        tvTopic = findViewById(R.id.tv_topic);

        //发帖
        if (ShaiBarConstant.showAsking_item) {
            // In this layout there is no media row and the circle picker is replaced by the fixed
            // tvNoQuanzi label. The "#name#" topic label appears only in fixed-topic mode.
            llMedia.setVisibility(View.GONE);
            tvNoQuanzi.setVisibility(View.VISIBLE);
            tvQuanzi.setVisibility(View.GONE);
            if (fromtype.equals("2")) {
                tvTopic.setVisibility(View.VISIBLE);
                tvTopic.setText("#" + topicName + "#");
            } else {
                tvTopic.setVisibility(View.GONE);
            }
        } else {
            llMedia.setVisibility(View.VISIBLE);
            tvNoQuanzi.setVisibility(View.GONE);
            tvQuanzi.setVisibility(View.VISIBLE);
            //2发布话题
            if (fromtype.equals("2")) {
                // In fixed-topic mode the circle picker is hidden and the topic is shown as
                // "#name#"; otherwise the picker shows the circle name taken from the intent.
                tvQuanzi.setVisibility(View.GONE);
                tvTopic.setVisibility(View.VISIBLE);
                tvTopic.setText("#" + topicName + "#");
            } else {
                tvQuanzi.setVisibility(View.VISIBLE);
                tvQuanzi.setText(nowCirlceName);
                tvTopic.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The back key is consumed by returning true, so the screen stays open until the user
     * confirms. Unlike the back label, cancelling here leaves the "photoList" preference
     * untouched.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showAlert(getActivity(), "确定退出？", new DialogHelper.DialogHelperImp() {
                @Override
                public void confirm() {
                    viewBack();
                    PreferenceUtil.putString(getContext(), "photoList", "");
                }

                @Override
                public void cancel() {

                }
            });
            // Returning true stops the default back handling from closing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 圈子弹框
     */
    private void showPop() {
        // Builds a focusable popup of circle tags from the JSON cached under
        // "shaibar_circle_categorys". If that cache is empty, the grid gets no adapter but the
        // popup is still shown.
        View view = LayoutInflater.from(this).inflate(
                R.layout.shaibar_fatie_quanzi, null);
        // 动态创建PopupWinsow
        final PopupWindow mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with focusable=true in the constructor, this lets a touch outside the popup
        // close it.
        mShowDialog.setOutsideTouchable(true);
        // A tap on the popup's own root area, outside any tag, also closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        MyGridView gvTags = view.findViewById(R.id.gv_tags);

        ArrayList<ShaiBarCircleItemBean> tagsCircleItems = new ArrayList<>();
        // When the cache holds JSON, this fresh empty list is replaced by the parsed list on the
        // next step.
        tagsCircleItems.clear();

        String shbarCircleJson = PreferenceUtil.getString(getContext(), "shaibar_circle_categorys");
        if (!TextUtils.isEmpty(shbarCircleJson)) {
            tagsCircleItems = JSONUtils.fromJson(shbarCircleJson, new TypeToken<ArrayList<ShaiBarCircleItemBean>>() {
            }.getType());

            // Marks exactly the entries whose name equals the current circle name with "1" and all
            // others with "0". The match is by name, so two circles sharing a name would both
            // appear selected.
            for (ShaiBarCircleItemBean tagsCircleItem : tagsCircleItems) {
                if (nowCirlceName.equals(tagsCircleItem.getName())) {
                    tagsCircleItem.setTag_cirlce("1");
                } else {
                    tagsCircleItem.setTag_cirlce("0");
                }
            }

            FaTieTagsAdapter adapter = new FaTieTagsAdapter(getActivity(), tagsCircleItems, R.layout.shaibar_gv_tags_item);
            gvTags.setAdapter(adapter);
            gvTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The bean is read through the grid's adapter at the tapped position, which is
                    // the same list the adapter stores in its data field.
                    ShaiBarCircleItemBean tcBean = (ShaiBarCircleItemBean) parent.getAdapter().getItem(position);

                    // Clears the old mark before setting the new one, so only one tag is drawn in
                    // blue after notifyDataSetChanged.
                    for (ShaiBarCircleItemBean tagsCircleItem : adapter.data) {
                        if ("1".equals(tagsCircleItem.getTag_cirlce())) {
                            tagsCircleItem.setTag_cirlce("0");
                        }
                    }
                    adapter.data.get(position).setTag_cirlce("1");
                    adapter.notifyDataSetChanged();

                    tvQuanzi.setText(tcBean.getName());
                    // The name is read back from the label just set, while the id comes from the
                    // tapped bean and is later sent as cate_id.
                    nowCirlceName = tvQuanzi.getText().toString();
                    nowCircleId = tcBean.getId();

                    mShowDialog.dismiss();
                }
            });
        }


        // 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later the popup is placed explicitly below the title bar and sized to
            // fill the rest of the screen. For example, a title bar whose bottom edge is at y=200
            // on a 2000 px tall screen gives a popup height of 1800.
            int[] location = new int[2];
            rlTitle.getLocationOnScreen(location);
            int y = location[1] + rlTitle.getHeight();

            // This check repeats the enclosing one, so on this path it is always true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                //获取屏幕高
                int screenHeight = dm.heightPixels;
                //并重设popupwindow的高
                mShowDialog.setHeight(screenHeight - y);
            }
            // NO_GRAVITY with x=0 puts the popup's top-left corner at the left edge, directly
            // under the title bar.
            mShowDialog.showAtLocation(rlTitle, Gravity.NO_GRAVITY, 0, y);
        } else {
            // Older releases fall back to a plain drop-down anchored to the title bar.
            mShowDialog.showAsDropDown(rlTitle);
        }
    }

    /**
     * Enables posting whatever attachment state exists. It relies on the static tvFinish being
     * set, so it only works while a post screen has been created and not yet destroyed.
     */
    public static void changeFinishEnable(Context mContext) {
        tvFinish.setTextColor(mContext.getResources().getColor(R.color.StandardBlue));
        tvFinish.setClickable(true);
    }

    /**
     * Greys out the finish label only when nothing is attached. For example, with mediaTypeInt 3
     * (audio) the label stays blue and clickable even after the text is emptied.
     */
    public static void changeFinishUnable(Context mContext) {


        if (mediaTypeInt == -1) {
            tvFinish.setTextColor(mContext.getResources().getColor(R.color.CommonGray));
            tvFinish.setClickable(false);
        } else {
            tvFinish.setTextColor(mContext.getResources().getColor(R.color.StandardBlue));
            tvFinish.setClickable(true);
        }
    }

    /**
     * 发布帖子
     */
    private void doFinishFaBu() {
        // Nothing happens unless the user is logged in. The dialog shown here is closed by an
        // upload failure callback or by the post request's result.
        if (isLogin()) {
            showDialog();
            uploadMedia();
        }
    }

    /**
     * 初始化底部图标按钮
     */
    private void initBottomView() {
        // The topic bar is hidden in fixed-topic mode. Otherwise it is filled from the JSON cached
        // under "shaibar_topics", and it is hidden when that cache is empty or parses to an empty
        // list.
        llHuati = findViewById(R.id.ll_huati);
        ivPhoto = findViewById(R.id.iv_photo);
        ivVideo = findViewById(R.id.iv_video);
        ivAudio = findViewById(R.id.iv_audio);
        rcvHuati = findViewById(R.id.rcv_huati);

        if (fromtype.equals("2")) {
            llHuati.setVisibility(View.GONE);
        } else {
            String shbarTopicJson = PreferenceUtil.getString(getContext(), "shaibar_topics");
            if (!TextUtils.isEmpty(shbarTopicJson)) {
                llHuati.setVisibility(View.VISIBLE);
                ArrayList<ShaiBarTopicItemBean> topicItems = JSONUtils.fromJson(shbarTopicJson, new TypeToken<ArrayList<ShaiBarTopicItemBean>>() {
                }.getType());

                // The adapter is attached even when the list is empty; only the bar's visibility
                // changes.
                if (topicItems.size() > 0) {
                    llHuati.setVisibility(View.VISIBLE);
                } else {
                    llHuati.setVisibility(View.GONE);
                }

                ShaiBarFatieHuatiAdapter adapter = new ShaiBarFatieHuatiAdapter(getActivity(), topicItems);
                initHuaTiViewData(getActivity(), rcvHuati, adapter);
            } else {
                llHuati.setVisibility(View.GONE);
            }
        }

        // Each media button first hides the keyboard so the picker opens over a settled layout.
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                if (picList.contains("add_pic_item")) {
                    picList.remove("add_pic_item");
                }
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
        // Starts the recorder with audioRequestCode; the path and length come back in
        // onActivityResult.
        ivAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                QuestionAudioRecordActivity.returnAudioFilePath(getActivity(), audioRequestCode);
            }
        });
    }

    /**
     * Attaches the adapter to the list with a horizontal linear layout, so the topics scroll
     * sideways in a single row.
     */
    public void initHuaTiViewData(Context mContext, RecyclerView recyclerView, RecyclerView.Adapter
            commonAdapter) {


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // 设置布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 设置Adapter
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another code or a non-OK result are ignored. An OK result without data is
        // dropped.
        if (resultCode == Activity.RESULT_OK && requestCode == audioRequestCode) {
            if (data == null) {
                return;
            }

            audioUri = data.getStringExtra("audiopath");
            audiotime = data.getStringExtra("audiotime");
            // The length is shown followed by two single quotes; for example, "12" displays as
            // 12''.
            ivAudioTime.setText(audiotime + "''");
            showMediaType(3);
        }

    }

    /**
     * Records the attachment kind and updates the screen to match. Kinds 1, 2 and 3 each enable
     * finish, show only their own view and leave only their own picker clickable. Any other value,
     * including -1, returns to the empty state: finish is enabled only when the text is non-empty,
     * the photo grid shows, all pickers become clickable, and the recorded audio file and the
     * saved thumbnail file are deleted.
     */
    private void showMediaType(int mediaType) {
        /**
         * -1 无
         * 1 照片
         * 2 视频
         * 3 音频
         */
        mediaTypeInt = mediaType;
        switch (mediaType) {
            case 1:
                tvFinish.setTextColor(getResources().getColor(R.color.StandardBlue));
                tvFinish.setClickable(true);
                photoRecycler.setVisibility(View.VISIBLE);
                rlVideo.setVisibility(View.GONE);
                llAduio.setVisibility(View.GONE);
                ivPhoto.setClickable(true);
                ivVideo.setClickable(false);
                ivAudio.setClickable(false);

                break;
            case 2:
                tvFinish.setTextColor(getResources().getColor(R.color.StandardBlue));
                tvFinish.setClickable(true);
                photoRecycler.setVisibility(View.GONE);
                rlVideo.setVisibility(View.VISIBLE);
                llAduio.setVisibility(View.GONE);
                ivPhoto.setClickable(false);
                ivVideo.setClickable(true);
                ivAudio.setClickable(false);
                break;
            case 3:
                tvFinish.setTextColor(getResources().getColor(R.color.StandardBlue));
                tvFinish.setClickable(true);
                photoRecycler.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                llAduio.setVisibility(View.VISIBLE);
                ivPhoto.setClickable(false);
                ivVideo.setClickable(false);
                ivAudio.setClickable(true);
                break;
            // This case is reached for -1 and for any other value outside 1 to 3.
            default:
                //-1
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    tvFinish.setTextColor(getResources().getColor(R.color.CommonGray));
                    tvFinish.setClickable(false);
                } else {
                    tvFinish.setTextColor(getResources().getColor(R.color.StandardBlue));
                    tvFinish.setClickable(true);
                }

                photoRecycler.setVisibility(View.VISIBLE);
                rlVideo.setVisibility(View.GONE);
                llAduio.setVisibility(View.GONE);
                ivPhoto.setClickable(true);
                ivVideo.setClickable(true);
                ivAudio.setClickable(true);

                // The local files are removed here, but the audioUri and videoThumbPath fields
                // keep their old strings.
                DeleteFileUtil.deleteFileOrPath(audioUri);
                DeleteFileUtil.deleteFileOrPath(videoThumbPath);
                break;
        }

    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // The style is rebuilt before every launch. Passing the grid's current data as the
        // selection means reopening the album keeps earlier picks checked, and the result replaces
        // the whole grid through MyPictureResultCallback.
        getWeChatStyle();
        // Images only, in multiple mode, capped at maxSelectNum, with the built-in camera button
        // rather than the custom camera.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)// 主题样式设置 具体参考 values/styles
                /**
                 * isWeChatStyle
                 */
                .isWeChatStyle(true)
                /**
                 *setPictureStyle 动态自定义相册主题
                 */
                .isUseCustomCamera(false)
                .setPictureStyle(mPictureParameterStyle)
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1) // 视频最大选择数量
                .imageSpanCount(4) // 每行显示个数 int
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                // 适配Android Q 拍照旋转问题
                .closeAndroidQChangeWH(true)
                // 适配Android Q 视频时长为0 问题
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(isOriginalImage)// 是否显示原图控制按钮
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .synOrAsy(true)// 同步true或异步false 压缩 默认同步 boolean
                .isGif(true)
                .selectionData(mAdapter.getData())
                .forResult(new MyPictureResultCallback(mAdapter));

    }

    /**
     * 打开相册
     */
    private void openVideoAlbum() {
        // Picks a single video, and the custom camera can only record, up to 30 seconds.
        // Compression is on, and the result goes to MyVideoResultCallback, which sets videoUri.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)// 主题样式设置 具体参考 values/styles
                /**
                 * isWeChatStyle
                 */
                .isWeChatStyle(true)
                /**
                 *setPictureStyle 动态自定义相册主题
                 */
                .isUseCustomCamera(true)
                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                .setPictureStyle(mPictureParameterStyle)
                .isWithVideoImage(false)// 视频多选是否可以同时选择图片
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1) // 视频最大选择数量
                .recordVideoSecond(30)         //视频秒数录制 默认60s int
                .minVideoSelectNum(1)// 视频最小选择数量
                .imageSpanCount(4) // 每行显示个数 int
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                // 适配Android Q 视频时长为0 问题
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(true)// 是否显示原图控制按钮
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .isSingleDirectReturn(false) // 单选模式是否直接返回
                .isPreviewVideo(true)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .synOrAsy(true)// 同步true或异步false 压缩 默认同步 boolean
                .isCompress(true)
                .forResult(new MyVideoResultCallback());
    }

    /**
     * Sets up the photo grid with three columns and 8 dp spacing converted to pixels, restores any
     * saved selection, and wires the previews, the delete broadcast, the audio row and the video
     * thumbnail. The final call to showMediaType must run after every attachment view has been
     * found.
     */
    private void initMediaView(Bundle savedInstanceState) {
        photoRecycler = findViewById(R.id.photo_recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        photoRecycler.setLayoutManager(manager);
        photoRecycler.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 8), false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, onDeletePicListener);
        // Restores the selection saved under "selectorList" by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("selectorList") != null) {
            mAdapter.setList(savedInstanceState.getParcelableArrayList("selectorList"));
        }
        // Tells the grid the same limit the album uses, nine photos.
        mAdapter.setSelectMax(maxSelectNum);
        photoRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            // The size check keeps an empty grid from indexing into its list.
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getMimeType();
                int mediaType = PictureMimeType.getMimeType(pictureType);
                // The library mime category decides the preview. A video opens the video player, an
                // audio the audio player, and anything else opens the image pager at the tapped
                // position.
                switch (mediaType) {
                    // A video plays from the Android Q copy when one exists, and from the original
                    // path otherwise.
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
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
                        // 预览图片
                        PictureSelector.create(getActivity())
                                .themeStyle(R.style.picture_default_style) // xml设置主题
                                .setPictureStyle(mPictureParameterStyle)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList);
                        break;
                }
            }
        });

        // 注册广播
        BroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver,
                "com.luck.picture.lib.action.delete_preview_position");

        // These must be found before any showMediaType call, because every case of that method
        // changes llAduio's visibility.
        llAduio = findViewById(R.id.ll_aduio);
        rlAudio = findViewById(R.id.rl_audio);
        ivAudioTime = findViewById(R.id.iv_audio_time);
        ivAudioDelete = findViewById(R.id.iv_audio_delete);
        // Removing the clip returns to the empty state, which also deletes the recorded file.
        ivAudioDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMediaType(-1);
            }
        });
        ivAudioPlayer = findViewById(R.id.iv_AudioPlayer);
        // Each tap toggles playback through the shared MediaPlayUtil and restarts the length
        // countdown. The previous countdown is cancelled first so that two timers never write to
        // the label.
        rlAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (shaiBarCountTime != null) {
                        shaiBarCountTime.cancel();
                    }
                    // The duration is the clip length plus 1050 ms, ticking once a second; for
                    // example, "12" gives 13050 ms.
                    shaiBarCountTime = new ShaiBarCountTime(getContext(), Long.valueOf(audiotime) * 1000 + 1050, 1000, ivAudioTime, audiotime + "\"", "\"", null, false, ivAudioPlayer);
                    MediaPlayUtil mediaPlayUtil = MediaPlayUtil.getInstance();
                    // When nothing is playing, the clip starts along with the countdown. Otherwise
                    // playback stops and onFinish is called at once to reset the label.
                    if (!mediaPlayUtil.isPlaying()) {
                        mediaPlayUtil.play(audioUri);
                        shaiBarCountTime.start();
                    } else {
                        mediaPlayUtil.stop();
                        shaiBarCountTime.onFinish();
                    }
                } catch (IllegalStateException e) {
                    // IllegalStateException from the player is only printed, so the row simply
                    // stays as it was.
                    e.printStackTrace();
                }
            }
        });


        rlVideo = findViewById(R.id.rl_video);
        ivVideoThumb = findViewById(R.id.iv_video_thumb);


        // Opens the player only once a video has been chosen, because videoUri starts out empty.
        ivVideoThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(videoUri)) {
                    startActivity(new Intent(getActivity(), VideoPlayerActivity.class).putExtra("path", videoUri));
                }
            }
        });
        ivVideoDelete = findViewById(R.id.iv_video_delete);
        // Removing the video returns to the empty state, which deletes the saved thumbnail file.
        ivVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMediaType(-1);
            }
        });

        // A restored, non-empty selection can only be photos, so the screen is put back into photo
        // mode.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("selectorList") != null) {
            showMediaType(1);
        }
    }

    //设置微信主题
    private void getWeChatStyle() {
        // Fills a new style object field by field, and the result is used by the album, the video
        // picker and the previews. Per the comment on pictureOriginalControlStyle, the
        // original-image options only take effect when isOriginalImageControl(true) is set.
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
        // 相册右侧取消按钮字体颜色  废弃 改用.pictureRightDefaultTextColor和.pictureRightSelectedTextColor
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 选择相片右上角字体颜色（已选和未选的都在这一个属性里面控制）
        // 不设置会默认为顶部标题栏字体颜色
        mPictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 选择相片右上角已选字体颜色
        mPictureParameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);

        // 选择相片右上角背景色
        mPictureParameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg;
        // 选择相片右上角已选中背景色
        mPictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg;
        //  相册列表勾选图片样式
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.ps_picture_new_item_select_bg;
        //  相册列表勾选图片样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector;
        // 微信风格标题栏背景
        mPictureParameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg;
        // 微信风格选择框样式
        mPictureParameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb;
        // 微信风格返回按钮样式
        mPictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;
        // 相册列表底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        // 相册列表底部单独控制 已选数量 样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 预览界面标题文字颜色
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 预览界面未选择标题栏文字颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_9b);
        // 预览界面已完成按钮文字颜色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 预览界面未完成按钮文字颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_half_grey);
        /**
         * 外部预览界面删除按钮样式
         */
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;

        /**
         * 原图按钮勾选样式  需设置.isOriginalImageControl(true)才有效
         */
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        /**
         * 原图文字颜色 需设置.isOriginalImageControl(true)才有效
         */
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.White);
        /**
         * 外部预览界面是否显示删除按钮
         */
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        /**
         * Activity Item Page NavBar（Title）
         */
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");

    }

    private void initContentView() {
        // Tapping the empty background focuses the editor and toggles the soft keyboard, so the
        // whole blank area behaves like part of the text box.
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.view_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etContent.requestFocus();
                Util.toggleInputMethod(getContext());
            }
        });

    }

    //插入话题名称及话题id
    public static void addTextContentAndId(String topicName, String topicId) {
        // Static so that it can be called without a reference to this activity. The topic is
        // inserted only when "#name#" is not already in the text; for example, with name "abc" and
        // text "#abc# hi", nothing is added.
        if (!etContent.getText().toString().contains("#" + topicName + "#")) {
            etContent.setObject(topicName, topicId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared player so that a clip does not keep playing after the screen leaves the
        // foreground.
        MediaPlayUtil.getInstance().stop();
    }

    /**
     * Path of the chosen video, set by MyVideoResultCallback. It is the source for the thumbnail,
     * the player and the upload.
     */
    private String videoUri = "";
    /**
     * File written from videoThumbBitmap when a video post is submitted. It is deleted on reset
     * and in onDestroy.
     */
    private String videoThumbPath = "";
    /**
     * Handles the delete button in the external image preview by removing the same position from
     * the grid, and falls back to the empty state once no photos remain.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                // 外部预览删除按钮回调
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // If the extra is missing, getInt returns 0, so the first photo would be
                    // removed.
                    int position = extras.getInt("position");
                    mAdapter.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    if (mAdapter.getData().size() == 0) {
                        showMediaType(-1);
                    }
                }
            }
        }
    };


    /**
     * 初始化预览封面
     */
    private void initCallBackView() {
        // 获取视频帧
        videoThumbBitmap = VideoThumbUtil.createVideoThumbnail(videoUri);
        // Builds the frame from videoUri, which must already be set; MyVideoResultCallback assigns
        // it before calling this method.
        ivVideoThumb.setImageBitmap(videoThumbBitmap);
    }

    /**
     * Saves the grid only when it holds photos, under the same "selectorList" key that
     * initMediaView reads. The cast assumes the adapter's list is an ArrayList.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAdapter != null && mAdapter.getData() != null
                && mAdapter.getData().size() > 0) {
            outState.putParcelableArrayList("selectorList",
                    (ArrayList<? extends Parcelable>) mAdapter.getData());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the preview receiver, deletes the temporary audio and thumbnail files, and
        // hides the keyboard.
        super.onDestroy();
        if (broadcastReceiver != null) {
            BroadcastManager.getInstance(getContext())
                    .unregisterReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position");
        }
        DeleteFileUtil.deleteFileOrPath(audioUri);
        DeleteFileUtil.deleteFileOrPath(videoThumbPath);
        Util.hideInputMethod(getActivity());
        // The static fields are cleared only when they still hold this instance's views, so a
        // newer post screen that has already replaced them keeps working.
        if (tvFinish == findViewById(R.id.tv_finish)) {
            tvFinish = null;
        }
        if (etContent == findViewById(R.id.et_content)) {
            etContent = null;
        }
    }

    /**
     * Collects the image results of the current submission: one entry per photo in photo mode, or
     * the thumbnail in video mode. It is cleared at the start of every submission.
     */
    private ArrayList<ImagesBean> mediaImagesList = new ArrayList<>();
    /**
     * Server URL of the uploaded clip, sent as the videos field of an audio post.
     */
    private String audioFabuPath = "";
    /**
     * Server URL of the uploaded video. It is reset to "" before each video upload, and an empty
     * value means the video has not finished yet.
     */
    private String videoFabuPath = "";

    /**
     * Dispatches on mediaTypeInt: photos, video with its thumbnail, audio, or plain text. Every
     * branch except plain text finishes asynchronously by calling uploadMediaAddText from an
     * upload callback.
     */
    private void uploadMedia() {

        switch (mediaTypeInt) {
            case 1:
                // Clears results from an earlier attempt so the count check starts at zero.
                mediaImagesList.clear();
                // The grid holds the current selection: pictures deleted from it are not posted.
                picList.clear();
                picList.addAll(mAdapter.getData());
                // The file path is taken from the Android Q copy first, then the real path, then
                // the raw path.
                for (final LocalMedia item : picList) {
                    String compressPath;
                    if (item.getAndroidQToPath() != null && !TextUtils.isEmpty(item.getAndroidQToPath())) {
                        compressPath = item.getAndroidQToPath();
                    } else if (item.getRealPath() != null) {
                        compressPath = item.getRealPath();
                    } else {
                        compressPath = item.getPath();
                    }


                    // Each photo is uploaded separately. Success callbacks add results in
                    // completion order, so the images JSON may not follow the grid order.
                    HttpUploadService.uploadImages(getContext(), "41300", "" + compressPath, new
                            CallBack<MediaUploadBean>() {
                                @Override
                                public void onSuccess(MediaUploadBean mediaUploadBean) {
                                    ImagesBean imagesBean = new ImagesBean();
                                    imagesBean.setImage(mediaUploadBean.getUrl());
                                    imagesBean.setWidth(mediaUploadBean.getImage_width());
                                    imagesBean.setHeight(mediaUploadBean.getImage_height());

                                    mediaImagesList.add(imagesBean);

                                    // The post is sent only when the success count reaches the
                                    // number of photos; with three photos, the third success
                                    // triggers it. If one upload fails, the count never reaches
                                    // that total and no post is made.
                                    if ((mediaImagesList.size() == picList.size())) {
                                        uploadMediaAddText(1);
                                    }

                                }

                                @Override
                                public void onFailure(ErrorMsg errorMessage) {
                                    showToast("图片上传失败，请重试");
                                    dismissDialog();
                                }
                            });
                }
                break;
            case 2:
                //上传是后台线程，showdialog主线程调用
                if (progressDialog == null) {
                    // The progress dialog is created once and reused on later submissions.
                    progressDialog = new CircleUploadAlertDialog(getContext());
                    progressDialog.builder();
                }
                try {
                    // The progress is reset to 0 before showing so a reused dialog does not start
                    // where the last upload stopped.
                    progressDialog.setProgress(0);
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaImagesList.clear();
                videoFabuPath = "";

                // The thumbnail is written to a file first, because the image upload below needs a
                // path.
                videoThumbPath = VideoThumbUtil.saveBitmapVideoThumbnail(videoThumbBitmap, videoUri);
                // The video and its thumbnail upload at the same time. Whichever finishes second
                // sees both results present and sends the post. For example, if the thumbnail
                // finishes first, videoFabuPath is still "" and nothing is sent; the video's
                // success then finds one image and posts.
                HttpUploadService.uploadVideos(getContext(), "41300", videoUri, new FileUploadObserver<MediaUploadBean>() {
                    @Override
                    public void onUpLoadSuccess(MediaUploadBean mediaUploadBean) {
                        videoFabuPath = mediaUploadBean.getUrl();

                        if (mediaImagesList.size() > 0 && !TextUtils.isEmpty(videoFabuPath)) {
                            uploadMediaAddText(2);
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onUpLoadFail(Throwable throwable) {
                        showToast("视频上传失败，请重试");
                        dismissDialog();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onProgress(int progress) {
                        // Forwards the upload percentage to the dialog.
                        if (progressDialog != null) {
                            progressDialog.setProgress(progress);
                        }
                    }
                });

                HttpUploadService.uploadImages(getContext(), "41300", videoThumbPath, new
                        CallBack<MediaUploadBean>() {
                            @Override
                            public void onSuccess(MediaUploadBean mediaUploadBean) {
                                ImagesBean imagesBean = new ImagesBean();
                                imagesBean.setImage(mediaUploadBean.getUrl());
                                imagesBean.setWidth(mediaUploadBean.getImage_width());
                                imagesBean.setHeight(mediaUploadBean.getImage_height());
                                mediaImagesList.add(imagesBean);

                                // Same check as in the video callback, for the case where the
                                // thumbnail finishes after the video.
                                if (mediaImagesList.size() > 0 && !TextUtils.isEmpty(videoFabuPath)) {
                                    uploadMediaAddText(2);
                                }

                            }

                            @Override
                            public void onFailure(ErrorMsg errorMessage) {
                                showToast("图片上传失败，请重试");
                                dismissDialog();
                            }
                        });
                break;
            case 3:
                mediaImagesList.clear();
                // A single upload; its success sends an audio post right away.
                HttpUploadService.uploadAudios(getContext(), "41300", audioUri, new
                        CallBack<MediaUploadBean>() {
                            @Override
                            public void onSuccess(MediaUploadBean mediaUploadBean) {
                                audioFabuPath = mediaUploadBean.getUrl();
                                uploadMediaAddText(3);

                            }

                            @Override
                            public void onFailure(ErrorMsg errorMessage) {
                                showToast("音频上传失败，请重试");
                                dismissDialog();
                            }
                        });
                break;
            default:
                mediaImagesList.clear();

                // A post with no attachment needs some text. Empty text shows a prompt and closes
                // the dialog without a request.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    showToast("请输入内容");
                    dismissDialog();
                    return;
                }

                uploadMediaAddText(0);
                break;
        }


    }

    /**
     * @param type 0 纯文字
     *             1 图文
     *             2视频
     *             3音频
     */
    private void uploadMediaAddText(int type) {

        /**
         *
         * cate_id  圈子ＩＤ
         * topic_ids 话题ＩＤ
         * title    标题
         * content  内容
         * type    1.文字 2视频 3音频
         * media_len
         *
         */

        String htmlStrContent = etContent.getText().toString();
        // Builds the form fields cate_id, topic_ids, title, address, content, type, the media
        // fields, and access_token. Type 0 (text only) and type 1 (photos) are both sent as type
        // "1"; only the images value differs.
        FormBody.Builder requestBodyParams = new FormBody.Builder();
        // In fixed-topic mode the circle is "0" and the topic id comes from the intent. Otherwise
        // the chosen circle id and the editor's collected topic ids are sent.
        if (fromtype.equals("2")) {
            requestBodyParams.add("cate_id", "0");
            requestBodyParams.add("topic_ids", topicId);
        } else {
            requestBodyParams.add("cate_id", nowCircleId);
            requestBodyParams.add("topic_ids", etContent.getObjectsIDS());
            //去除内容中的话题标签

            List<String> objects = etContent.getObjects();
            if (objects != null) {
                for (String topicObject : objects) {
                    // Every inserted topic tag is removed from the body; for example, "#abc# nice
                    // day" becomes " nice day", which the later trim turns into "nice day".
                    htmlStrContent = htmlStrContent.replace("#" + topicObject + "#", "");
                }
            }


        }
        requestBodyParams.add("title", "");
        requestBodyParams.add("address", "");
        // Trimming also removes the whitespace left behind when topic tags are stripped.
        requestBodyParams.add("content", htmlStrContent.trim());

        /**
         * type    1.文字 2视频 3音频
         * videos 视频或音频地址
         * media_len
         */
        if (type == 0) {
            requestBodyParams.add("type", "1");
            requestBodyParams.add("images", "");


        } else if (type == 1) {
            requestBodyParams.add("type", "1");
            requestBodyParams.add("images", JSONUtils.toJson(mediaImagesList));

        } else if (type == 2) {
            requestBodyParams.add("type", "2");
            // In a video post, videos carries the video URL and images carries the thumbnail as a
            // one-entry JSON list.
            requestBodyParams.add("videos", videoFabuPath);
            requestBodyParams.add("images", JSONUtils.toJson(mediaImagesList));

        } else if (type == 3) {
            requestBodyParams.add("type", "3");
            // In an audio post, videos carries the audio URL and media_len carries the length in
            // seconds; no images field is added.
            requestBodyParams.add("media_len", audiotime);
            requestBodyParams.add("videos", audioFabuPath);

        }
        requestBodyParams.add("access_token", "");


        // The request runs on the io scheduler and its result is handled on the main thread, so UI
        // calls in the observer are allowed.
        HttpFactory.INSTANCE.getService(ShaiBarNewApi.class).fabuContent(requestBodyParams.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataResult>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DataResult dataResult) {
                // The dialog is closed before the result is checked, so it disappears whether the
                // post succeeded or not.
                dismissDialog();
                // Code 0 means success. The server message is shown with a single button, and
                // confirming clears the cached photos, adds credit for posting and leaves the
                // screen.
                if (dataResult.getCode() == 0) {
                    DialogHelper.showAlertOneBtn(getActivity(), dataResult.getMessage(), "确定", new DialogHelper.DialogHelperImp() {
                        @Override
                        public void confirm() {
                            //清空已选择照片
                            PreferenceUtil.putString(getContext(), "photoList", "");
                            AddCreditUtil.addCredit(getActivity(), "postThread", "" + UserUtils.INSTANCE.getUid());
                            viewBack();

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    // Any other code keeps the screen open and shows the server's message.
                    showToast(dataResult.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {

                // On a network or parse error the dialog closes silently and the draft stays on
                // screen.
                dismissDialog();

            }

            @Override
            public void onComplete() {

                dismissDialog();

            }
        });

    }

    /**
     * Upload progress dialog for video posts; uploadMedia creates it lazily.
     */
    private CircleUploadAlertDialog progressDialog;

    /**
     * 返回结果回调
     */
    private class MyPictureResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * Holds the grid adapter weakly. If it has been collected by the time the picker returns,
         * picList and the mode still update but the grid does not.
         */
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyPictureResultCallback(GridImageAdapter adapter) {
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {

            // The picker returns the full selection, because openAlbum passes the current grid in
            // as preselected, so picList is replaced rather than extended.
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
            // isReturnEmpty(true) lets the picker return nothing, which drops the screen back to
            // the empty state.
            if (picList.size() == 0) {
                showMediaType(-1);
            } else {
                showMediaType(1);
            }
            LogUtils.d(TAG, "选中照片的队列 = " + picList.toString());

            // 设置给Adapter
            if (mAdapterWeakReference.get() != null) {
                // The grid takes the picker's list directly.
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
     * Receives the picked or recorded video, sets videoUri, builds its thumbnail and switches to
     * video mode.
     */
    private class MyVideoResultCallback implements OnResultCallbackListener<LocalMedia> {


        public MyVideoResultCallback() {
        }

        @Override
        public void onResult(List<LocalMedia> result) {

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
                //适配android10
                if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                    videoUri = media.getAndroidQToPath();
                } else if (media.getRealPath() != null) {
                    videoUri = media.getRealPath();
                } else {
                    videoUri = media.getPath();
                }

                // Single selection mode means one pass; the thumbnail must be built before the
                // mode switch shows the video view.
                initCallBackView();
                showMediaType(2);
            }

        }

        @Override
        public void onCancel() {
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
        }
    }

    /**
     * 圈子适配器
     */
    public class FaTieTagsAdapter extends SuperAdapter<ShaiBarCircleItemBean> {
        /**
         * Keeps its own reference to the item list so that the popup's click handler can change
         * the selection flags in place before calling notifyDataSetChanged.
         */
        private Context mContext;
        private ArrayList<ShaiBarCircleItemBean> data;

        public FaTieTagsAdapter(Context context, ArrayList<ShaiBarCircleItemBean> items, int layoutResId) {
            super(context, items, layoutResId);
            this.mContext = context;
            this.data = items;

        }

        @Override
        protected void setData(int pos, View convertView, final ShaiBarCircleItemBean itemData) {
            TextView tagView = (TextView) getViewFromHolder(convertView, R.id.tv_tag);
            tagView.setText(itemData.getName());

            // "1" draws the tag in blue with a blue outline; any other value draws it in grey.
            if ("1".equals(itemData.getTag_cirlce())) {
                tagView.setTextColor(ShaiBarFaTieActivity.this.getResources().getColor(R.color.StandardBlue));
                tagView.setBackgroundResource(R.drawable.shaibar_tag_stroke_blue);
            } else {
                tagView.setTextColor(ShaiBarFaTieActivity.this.getResources().getColor(R.color.CommonGray));
                tagView.setBackgroundResource(R.drawable.shaibar_tag_stroke_gray);
            }

        }
    }

    /**
     * The grid's add tile reopens the album with the current photos preselected.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            openAlbum();
        }
    };

    /**
     * Called after the grid removes a photo. Once none remain, the screen returns to the empty
     * state so the other pickers are enabled again.
     */
    private GridImageAdapter.onDeletePicListener onDeletePicListener = new GridImageAdapter.onDeletePicListener() {
        @Override
        public void deletePic() {

            if (mAdapter.getData().size() == 0) {
                showMediaType(-1);
            }


        }
    };

}
