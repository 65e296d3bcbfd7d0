/*
 * Lets a user write an article draft with a title, body text and up to nine pictures, then store
 * it as a row through MEdbUtil. Pictures come from the picture-selector album or from the system
 * camera, which writes to a file this activity names. They appear in a three-column grid, where
 * tapping one previews it. picList and the grid adapter both hold the chosen pictures and are kept
 * in step by the album callback, the camera result and the delete callback. The grid pictures and
 * the pending camera path survive recreation through the saved instance state.
 */
package com.synero.module.mobileedit.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.mobileedit.R;
import com.synero.module.mobileedit.util.MEdbUtil;
import com.synero.module.pictureselector.FullyGridLayoutManager;
import com.synero.module.pictureselector.GlideEngine;
import com.synero.module.pictureselector.GridImageAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MEAddArticleActivity extends BaseWiseActivity {

    private CommonTitle mCommonTitle;
    private ImageView ivAlbum;
    private ImageView ivCamera;
    private EditText etContent;
    private EditText etTitle;
    private RecyclerView photoRecycler;
    /**
     * picList is the list the draft is built from when 完成 is pressed, so the grid and the saved
     * draft agree only while every change to the grid is also applied here.
     */
    private ArrayList<LocalMedia> picList = new ArrayList<>();

    private GridImageAdapter mAdapter;
    /**
     * This stays null until openAlbum first calls getWeChatStyle, so previews opened from the grid
     * before then pass a null style.
     */
    private PictureParameterStyle mPictureParameterStyle;
    private MEdbUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_add_article_activity);

        // The helper is created before the title bar is set up, so it exists by the time 完成 can
        // call savetosqlite.
        dbUtil=new MEdbUtil(getContext());
        findTitleView();
        findView(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The list is saved only when it has items; on restore, an absent key simply leaves
        // picList and the grid empty.
        if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > 0) {
            outState.putParcelableArrayList("selectorList", (ArrayList<? extends Parcelable>) mAdapter.getData());
        }
        // The camera file path is kept even when null, because the camera result can arrive after
        // the activity has been recreated and would otherwise lose the photo's location.
        outState.putString("filePath", filePath);
    }

    private void findTitleView() {

        mCommonTitle = new CommonTitle(getContext());

        mCommonTitle.setLeftText("取消");
        mCommonTitle.getLeftButton().setTextColor(ContextCompat.getColor(getContext(),R.color.Black));
        mCommonTitle.setRightText("完成");
        mCommonTitle.getRightButton().setTextColor(ContextCompat.getColor(getContext(),R.color.SpecialBlue));
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle commonTitle, View button) {
                // Confirming leaves through viewBack without saving; cancelling keeps the editor
                // open with its contents untouched.
                DialogHelper.showAlert(getActivity(), "是否取消编辑", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        viewBack();
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }

            @Override
            public void onRightClicked(CommonTitle commonTitle, View button) {
                savetosqlite();
            }

            @Override
            public void onRight2Clicked(CommonTitle commonTitle, View button) {

            }
        });
        setTitleView(mCommonTitle);

    }

    private void findView(Bundle savedInstanceState) {
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        ivAlbum = (ImageView) findViewById(R.id.iv_album);
        etContent = (EditText) findViewById(R.id.et_content);
        etTitle= (EditText) findViewById(R.id.et_title);
        photoRecycler = (RecyclerView) findViewById(R.id.photo_recycler);

        // The grid has three columns with 8dp gaps converted to pixels; includeEdge false adds no
        // space along the outer edges.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(MEAddArticleActivity.this,
                3, GridLayoutManager.VERTICAL, false);
        photoRecycler.setLayoutManager(manager);
        int spanCount = 3; // 3 columns
        int spacing = ScreenUtils.dip2px(MEAddArticleActivity.this, 8);
        boolean includeEdge = false;
        photoRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        // The add-tile listener opens the album, and the delete listener refreshes picList from
        // the adapter after a removal.
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, new GridImageAdapter.onDeletePicListener() {
            @Override
            public void deletePic() {
                // The grid shows its own copy of the pictures; one removed there leaves picList
                // too, which the draft is saved from.
                picList.clear();
                picList.addAll(mAdapter.getData());
            }
        });

        if (savedInstanceState != null) {
            // The path is restored here because onActivityResult runs after onCreate on recreation
            // and reads filePath to build the camera picture.
            filePath = savedInstanceState.getString("filePath");
        }
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("selectorList") != null) {
            ArrayList<LocalMedia> restored = savedInstanceState.getParcelableArrayList("selectorList");
            // The restored pictures go into picList and the adapter alike, keeping both in step
            // from the first frame.
            picList.addAll(restored);
            mAdapter.setList(savedInstanceState.getParcelableArrayList("selectorList"));
        }
        // Nine matches the album's maxSelectNum, so the grid and the selector share the same cap.
        mAdapter.setSelectMax(9);
        photoRecycler.setAdapter(mAdapter);
        // The preview is picked by the item's MIME type: videos prefer the Android Q path when it
        // is non-empty, audio uses it only when the plain path is a content URI, and anything else
        // opens the image preview at the tapped position over the whole list.
        mAdapter.setOnItemClickListener((v,  position) -> {
                List<LocalMedia> selectList = mAdapter.getData();
                // The check guards against a click arriving while the adapter holds no pictures.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    int mediaType = PictureMimeType.getMimeType(media.getMimeType());
                    switch (mediaType) {
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create(getActivity())
                                 .themeStyle(R.style.picture_default_style)
                                    .setPictureStyle(mPictureParameterStyle).externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create(getActivity()).externalPictureAudio(
                                    PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                            break;
                        default:
                            // 预览图片
                            PictureSelector.create(getActivity())
                                    .themeStyle(R.style.picture_default_style) // xml设置主题
                                    .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .openExternalPreview(position, selectList);
                            break;
                    }
                }

        });

        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        ivAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
    }

    /**
     * 保存到sqlite
     */
    private void savetosqlite() {
        // The loading dialog covers a synchronous insert, so it is dismissed on this same call
        // path before any toast.
        showDialog();
        String title=etTitle.getText().toString().trim();
        String content=etContent.getText().toString();
        // The publish time is whole seconds as text, e.g. 1700000000123 ms becomes "1700000000".
        String publishtime=(System.currentTimeMillis()/1000)+"";
        String thumbnail="";
        String imgList="";
        if(picList.size()>0){
            // The thumbnail takes the first picture's plain path, while imgList prefers Android Q
            // paths, so the two may differ for the same picture; with no pictures it stays empty.
            thumbnail=picList.get(0).getPath();
        }
        imgList=arrayListToString(picList);

        // The title was trimmed, so a title of only spaces also gets the "无标题_" name stamped with
        // the current time in the yyyy-MM-dd HH:mm pattern.
        if(TextUtils.isEmpty(title)){
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            title="无标题_"+ df.format(new Date());
        }

        long code=dbUtil.add("", title, content, publishtime, "0", thumbnail, "3", "", imgList);
        dismissDialog();
        // Only a return of -1 counts as failure; the activity then stays open so the user keeps
        // the draft's text and pictures.
        if(code==-1){
            showToast("保存草稿失败");
        }else{
            showToast("保存草稿成功");
            finish();
        }
    }

    /**
     * Joins the picture paths, preferring the Android Q path over the plain one, with commas
     * between them, so two pictures give "a,b" and an empty list gives "".
     */
    private String arrayListToString(ArrayList<LocalMedia> locallist){
        String result="";
        for(int i=0;i<locallist.size();i++){
            // The separator is empty for the first entry only, so a single picture gives its path
            // with no comma.
            String sep = i == 0 ? "" : ",";
            if(!TextUtils.isEmpty(locallist.get(i).getAndroidQToPath())){
                result+=sep+locallist.get(i).getAndroidQToPath();
            }else{
                result+=sep+locallist.get(i).getPath();
            }
        }
        return result;
    }

    /**
     * A field initialiser runs when the activity object is built, before onCreate, so this
     * listener already exists when findView hands it to the adapter.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener =
            new GridImageAdapter.onAddPicClickListener() {
                @Override
                public void onAddPicClick() {
                    openAlbum();
                }
            };

    private String filePath;
    private void openCamera() {
        // The file name is the current time in milliseconds, so each shot gets its own path under
        // the download directory's MobileEdit folder.
        filePath= Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/MobileEdit/" + System.currentTimeMillis() + ".jpg";
        File file = new File(filePath);
        // Only the parent folders are made here; the camera app creates the image file itself when
        // it writes to the given URI.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // authority covers the directory, and the content URI gives the camera app write access
        // without exposing a file path.
        Uri photoURI = FileProvider.getUriForFile(getContext(), AppCenter.INSTANCE.packageName()+".fileprovider", new File(filePath));
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // Request code 1 is the one onActivityResult handles as a camera shot.
        startActivityForResult(takePicture, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed capture returns another result code, leaving picList and the grid
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    LocalMedia localMedia=new LocalMedia();
                    // The new item carries only the saved path, which is why filePath must survive
                    // recreation; it is appended to picList, then the grid is given that list.
                    localMedia.setPath(filePath);
                    picList.add(localMedia);
                    mAdapter.setList(picList);
                    mAdapter.notifyDataSetChanged();

            }
        }

    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // 先获取到自定义主题选择风格
        getWeChatStyle();
        // selectionData passes the current grid pictures so they show as already chosen, and the
        // callback then replaces the whole list with the returned selection.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(R.style.picture_WeChat_style)// 主题样式设置
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否开启自定义相机
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .isMaxSelectEnabledMask(true) // 选择数到了时候，是否开启遮罩层
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .maxVideoSelectNum(1) // 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数 int
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置屏幕方向
                .isOriginalImageControl(true)// 是否显示原图控制按钮
                .selectionMode(PictureConfig.MULTIPLE)
                .isPreviewImage(true)// 是否可预览图片 true or false
                .isPreviewVideo(true)// 是否可预览视频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .synOrAsy(true)
                .isGif(true)// 是否显示gif图片 true or false
                .selectionData(mAdapter.getData())
                .forResult(new MyPictureResultCallback(mAdapter));
    }

    /**
     * A fresh style object is built on each call and stored in mPictureParameterStyle, which the
     * album and grid previews read.
     */
    private void getWeChatStyle() {

        // 把相册选择页的配置统一提取起来方便管理
        mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = false;// 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isOpenCompletedNumStyle = false;// 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCheckNumStyle = true;// 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");// 状态栏背景色
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        // 相册父容器背景色
        mPictureParameterStyle.pictureContainerBackgroundColor = ContextCompat.getColor(getContext(),
                R.color.StandardBlack);
        // 相册列表标题栏右侧上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_wechat_up;
        // 相册列表标题栏右侧下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_wechat_down;
        // 相册文件夹列表选中圆点
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_close;
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(),
                R.color.picture_color_white);
        // 相册右侧取消按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(),
                R.color.picture_color_53575e);
        // 相册右侧按钮字体默认、选中颜色
        mPictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(getContext(),
                R.color.picture_color_53575e);
        mPictureParameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(getContext(),
                R.color.picture_color_white);
        // 相册列表勾选图片样式
        mPictureParameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg;
        mPictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg;
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.ps_picture_new_item_select_bg;
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector;
        // 微信 标题栏背景样式
        mPictureParameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg;
        // 微信 勾选样式
        mPictureParameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb;
        // 微信 标题返回按钮样式
        mPictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;
        // 微信 底部选择控件背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        // 微信 选择数字样式背景
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 相册列表底下预览文字色值(预览按钮可点击时的色值)
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(),
                R.color.picture_color_white);
        // 相册列表底下不可预览文字色值(预览按钮不可点击时的色值)
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(),
                R.color.picture_color_9b);
        // 相册列表已完成色值(已完成 可点击色值)
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(),
                R.color.picture_color_white);
        // 相册列表未完成色值(请选择 不可点击色值)
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(),
                R.color.picture_color_53575e);
        // 预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(),
                R.color.picture_color_half_grey);
        // 外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        // 原图按钮勾选样式  需设置.isOriginalImageControl(true); 才有效
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        // 原图文字颜色 需设置.isOriginalImageControl(true); 才有效
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.White);
        // 外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 设置NavBar Color
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
    }

    /**
     * 相册选择结果回调
     */
    private class MyPictureResultCallback implements OnResultCallbackListener<LocalMedia> {

        /**
         * The callback holds the adapter only weakly, so a pending selector result does not keep
         * it alive; picList is still updated when the adapter is gone.
         */
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyPictureResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }


        @Override
        public void onResult(List<LocalMedia> result) {
            // The returned selection is the full new set, so picList is cleared first instead of
            // being appended to.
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
            LogUtils.d(TAG,"选中照片的队列 = "+picList.toString());
            if (mAdapterWeakReference.get() != null) {
                // The adapter receives the result list while picList holds the same items in its
                // own list, so later deletions in the grid must be copied back through the delete
                // callback.
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel() {
            // A cancelled selection leaves both picList and the grid as they were.
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
        }
    }
}
