/*
 * An article-edit screen that shows an MEIndexBean passed in the intent, lets the user change its
 * title, text and up to nine pictures, and saves the result as a local draft through MEdbUtil.
 * onCreate fixes the order: the title bar, then the intent bean (which may start a detail request
 * to the server), then the views, then setViewAndData filling them. picList is the shared picture
 * list; the delete listener, the gallery callback, the camera result, setViewAndData and state
 * restoring all write it. savetosqlite reads it when the user taps "完成". A bean whose status is
 * "1" is shown read-only and left without saving.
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
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.mobileedit.R;
import com.synero.module.mobileedit.bean.MEDetailBean;
import com.synero.module.mobileedit.bean.MEIndexBean;
import com.synero.module.mobileedit.http.HttpService;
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

public class MEEditArticleActivity extends BaseWiseActivity {
    private CommonTitle mCommonTitle;
    private GridImageAdapter mAdapter;
    private ImageView ivCamera, ivAlbum;
    private EditText etContent, etTitle;
    /**
     * Pictures the draft is saved from; each path that changes the grid also rewrites this list so
     * the two show the same pictures.
     */
    private ArrayList<LocalMedia> picList = new ArrayList<>();
    private RecyclerView photoRecycler;
    private PictureParameterStyle mPictureParameterStyle;
    /**
     * Target path of the latest camera capture; onActivityResult reads it, and onSaveInstanceState
     * keeps it across recreation.
     */
    private String filePath;
    private MEIndexBean editBean;
    private MEdbUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before setViewAndData because setViewAndData writes into etTitle,
        // etContent and mAdapter, which findView binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_edit_article_activity);
        dbUtil = new MEdbUtil(getContext());
        findTitleView();
        getIntentData();
        findView(savedInstanceState);
        setViewAndData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app runs in another activity, so this one can be recreated before the result
        // arrives; without saving filePath, onActivityResult would have no path for the new
        // picture.
        outState.putString("filePath", filePath);
        if (mAdapter != null) {
            List<LocalMedia> list = mAdapter.getData();
            // Only a non-empty selection is stored; on restore, getParcelableArrayList then finds
            // no key and the grid starts empty.
            if (list != null && list.size() > 0) {
                outState.putParcelableArrayList("selectorList", (ArrayList<? extends Parcelable>) list);
            }
        }
    }

    private void findTitleView() {
        mCommonTitle = new CommonTitle(getContext());
        // The left button asks "是否取消编辑" first and leaves only on confirm; nothing is saved on that
        // path.
        mCommonTitle.setLeftText("取消");
        mCommonTitle.getLeftButton().setTextColor(ContextCompat.getColor(getContext(), R.color.Black));
        mCommonTitle.setRightText("完成");
        mCommonTitle.getRightButton().setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialBlue));
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle commonTitle, View view) {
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
            public void onRightClicked(CommonTitle commonTitle, View view) {
                // When the bean came without a state (its details were fetched from the server)
                // and its status is "1", the screen is read-only, so "完成" just leaves; every other
                // case writes the draft.
                if (editBean.getState() == null && editBean.getStatus() != null && editBean.getStatus().equals("1")) {
                    viewBack();
                } else {
                    savetosqlite();
                }
            }

            // The title's third button has no action on this screen.
            @Override
            public void onRight2Clicked(CommonTitle commonTitle, View view) {

            }
        });
        setTitleView(mCommonTitle);
    }

    private void getIntentData() {
        editBean = (MEIndexBean) getIntent().getSerializableExtra("edit_Bean");
        // A null state triggers the detail request by id; any other bean is shown with only the
        // fields it arrived with.
        if (editBean.getState() == null) {
            getNewsDetail(editBean.getId());
        }
    }

    private void getNewsDetail(String id) {
        showDialog();
        // On success, status, content and images from the response overwrite those in editBean
        // (the title from the intent is kept), and setViewAndData runs again so the fields, grid
        // and read-only state match the server copy.
        HttpService.getNewsDetail(TAG, id, new CallBack<MEDetailBean>() {
            @Override
            public void onSuccess(MEDetailBean dataBean) {
                editBean.setStatus(dataBean.getInfo().getStatus());
                editBean.setContent(dataBean.getInfo().getContent());
                editBean.setImages(dataBean.getImages());
                setViewAndData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg e) {
                // A failed detail load shows the error text, then a one-button alert whose confirm
                // closes the screen, since there is nothing to edit.
                dismissDialog();
                showToast(e.msg);
                DialogHelper.showAlertOneBtn(getActivity(), "获取详情失败", "确定", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        viewBack();
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        });
    }

    private void findView(Bundle savedInstanceState) {
        ivCamera = findViewById(R.id.iv_camera);
        ivAlbum = findViewById(R.id.iv_album);
        etContent = findViewById(R.id.et_content);
        etTitle = findViewById(R.id.et_title);
        photoRecycler = findViewById(R.id.photo_recycler);
        // Three columns with 8dp gaps; setSelectMax(9) below matches maxSelectNum(9) in openAlbum,
        // so grid and gallery agree on the limit.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        photoRecycler.setLayoutManager(manager);
        photoRecycler.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 8), false));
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
            // Restores the picture selection and pending camera path saved in onSaveInstanceState
            // after the activity is recreated.
            ArrayList<LocalMedia> restored = savedInstanceState.getParcelableArrayList("selectorList");
            if (restored != null) {
                mAdapter.setList(restored);
                picList.addAll(restored);
            }
            filePath = savedInstanceState.getString("filePath");
        }
        mAdapter.setSelectMax(9);
        photoRecycler.setAdapter(mAdapter);
        // Tapping a picture previews it according to its MIME type; selectList is the grid's
        // current list, so index i points into the same list the adapter shows.
        mAdapter.setOnItemClickListener((view, i) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(i);
                String mimeType = media.getMimeType();
                int mediaType = PictureMimeType.getMimeType(mimeType);
                switch (mediaType) {
                    // Video previews prefer the Android Q copy path when it is non-empty and fall
                    // back to the plain path.
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(getActivity())
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(getActivity()).externalPictureAudio(
                                PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    // Images open the external preview at the tapped index, with the whole list so
                    // the user can swipe through all of them.
                    default:
                        // 预览图片
                        PictureSelector.create(getActivity())
                                .themeStyle(R.style.picture_default_style) // xml设置主题
                                .setPictureStyle(mPictureParameterStyle)        // 动态自定义相册主题
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)                    // 屏幕方向
                                .isNotPreviewDownload(true)                     // 预览图片长按是否可以下载
                                .imageEngine(GlideEngine.createGlideEngine())   // 外部传入图片加载引擎
                                .openExternalPreview(i, selectList);
                        break;
                }
            }
        });
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
            }
        });
        ivAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlbum();
            }
        });
    }

    private void setViewAndData() {
        // Runs once from onCreate with the intent bean and, for server items, again after the
        // detail arrives; each run rewrites the fields from editBean.
        etTitle.setText(editBean.getTitle());
        etContent.setText(editBean.getContent());
        // Server images are plain paths, so each is wrapped in a LocalMedia with only its path
        // set, and picList is replaced, not appended. When images is null, picList and the grid
        // keep what they had, such as a restored selection.
        if (editBean.getImages() != null) {
            picList.clear();
            for (int i = 0; i < editBean.getImages().size(); i++) {
                LocalMedia media = new LocalMedia();
                media.setPath(editBean.getImages().get(i));
                picList.add(media);
            }
            mAdapter.setList(picList);
            mAdapter.notifyDataSetChanged();
        }
        // Status "1" means the toast "此条采编，后台已经同步，不可编辑": the entry has been synced and can't be
        // edited, so both add buttons are hidden and both text fields are disabled.
        if (editBean.getStatus() != null && editBean.getStatus().equals("1")) {
            ivCamera.setVisibility(View.GONE);
            ivAlbum.setVisibility(View.GONE);
            etTitle.setEnabled(false);
            etContent.setEnabled(false);
            showToast("此条采编，后台已经同步，不可编辑");
        }
    }

    /**
     * The grid's own add tile opens the same gallery as the album icon.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            openAlbum();
        }
    };

    private void savetosqlite() {
        showDialog();
        // Null ids become empty strings so the database call gets text in every column; an empty
        // _id decides between insert and update below.
        String _id = editBean.get_id() != null ? editBean.get_id() : "";
        String iphoneId = editBean.getId() != null ? editBean.getId() : "";
        String title = etTitle.getText().toString().trim();
        String desc = etContent.getText().toString();
        // addtime is whole seconds as text: 12345678 ms gives "12345".
        String addtime = System.currentTimeMillis() / 1000 + "";
        // picmd5 takes the first picture's getPath value, or "" with no pictures; images joins
        // every picture through arrayListToString.
        String picmd5 = picList.size() > 0 ? picList.get(0).getPath() : "";
        String images = arrayListToString(picList);
        // The title is trimmed, so a title of only spaces also counts as empty and gets "无标题_"
        // plus the current local time to the minute; the content is saved untrimmed.
        if (TextUtils.isEmpty(title)) {
            title = "无标题_" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        }
        long ret;
        // A bean that already has a local _id updates that row; otherwise a new draft row is
        // added. Both calls pass the same fixed values "0", "3" and "".
        if (!TextUtils.isEmpty(_id)) {
            //修改_id
            ret = dbUtil.update(_id, iphoneId, title, desc, addtime, "0", picmd5, "3", "", images);
        } else {
            //保存草稿
            ret = dbUtil.add(iphoneId, title, desc, addtime, "0", picmd5, "3", "", images);
        }

        dismissDialog();
        // A return of -1 counts as failure and keeps the screen open for another try; any other
        // value shows success and closes it.
        if (ret == -1) {
            showToast("修改并保存草稿失败");
        } else {
            showToast("修改并保存草稿成功");
            finish();
        }
    }

    /**
     * Commas go between the entries: paths a and b give "a,b", and an empty list gives "".
     */
    private String arrayListToString(ArrayList<LocalMedia> localMediaList) {
        String str = "";
        for (int i = 0; i < localMediaList.size(); i++) {
            String sep = i == 0 ? "" : ",";
            // A non-empty Android Q copy path wins over the plain path: an item with copy path q
            // and path p adds "q".
            if (!TextUtils.isEmpty(localMediaList.get(i).getAndroidQToPath())) {
                str = str + sep + localMediaList.get(i).getAndroidQToPath();
            } else {
                str = str + sep + localMediaList.get(i).getPath();
            }
        }
        return str;
    }

    private void openCamera() {
        // The name is the current time in milliseconds plus ".jpg", under "MobileEdit" inside the
        // app's configured download directory on external storage, so captures taken in different
        // milliseconds get different files.
        filePath = Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/MobileEdit/" + System.currentTimeMillis() + ".jpg";
        File file = new File(filePath);
        // For a fresh name the file doesn't exist yet, so the parent folders are created for the
        // camera app to write into.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        // A file:// address can't be handed to the camera app, so the FileProvider one is, as
        // on the add-article screen.
        Uri uri = FileProvider.getUriForFile(getContext(), AppCenter.INSTANCE.packageName() + ".fileprovider", file);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 1 is the one onActivityResult checks for a finished capture.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture with request code 1 is handled; a cancelled capture adds
        // nothing. The photo is appended to picList, unlike the gallery result, which replaces the
        // whole list.
        if (resultCode == RESULT_OK && requestCode == 1) {
            LocalMedia media = new LocalMedia();
            media.setPath(filePath);
            picList.add(media);
            mAdapter.setList(picList);
            mAdapter.notifyDataSetChanged();
        }
        // Other request codes and results pass on to the base class untouched.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openAlbum() {
        // The style must be built before the selector is configured, because setPictureStyle reads
        // mPictureParameterStyle; the grid's previews reuse the same object.
        getWeChatStyle();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())   // 外部传入图片加载引擎
                .theme(R.style.picture_WeChat_style)    // 主题样式设置
                .isWeChatStyle(true)                // 是否开启微信图片选择风格
                .isUseCustomCamera(false)            // 是否使用自定义相机
                .setPictureStyle(mPictureParameterStyle)        // 动态自定义相册主题
                .isMaxSelectEnabledMask(true)       // 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(9)                    // 最大图片选择数量
                .minSelectNum(1)                    // 最小选择数量
                .maxVideoSelectNum(1)               // 视频最大选择数量
                .imageSpanCount(4)                  // 每行显示个数
                .isReturnEmpty(true)               // 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)       //如果图片有旋转角度则需要加此属性
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q()) // 如果视频有旋转角度则对其处理 true ：否则不处理
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)       // 屏幕方向
                .isOriginalImageControl(true)       // 是否显示原图控制按钮
                .selectionMode(PictureConfig.MULTIPLE) // 多选or单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .isPreviewImage(true)               // 是否可预览图片
                .isPreviewVideo(true)               // 是否可预览视频
                .isCamera(true)                     // 是否显示拍照按钮
                .isZoomAnim(true)                // 图片列表点击 缩放效果
                .synOrAsy(true)                     // 同步true或异步false 压缩
                .isGif(true)               // 是否显示gif图片
                .selectionData(mAdapter.getData())   // 传入已选图片
                .forResult(new MyPictureResultCallback(mAdapter));
    }

    /**
     * The adapter is held weakly, so a finished selector result only refreshes the grid while the
     * adapter can still be reached.
     */
    private class MyPictureResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyPictureResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // The gallery was opened with the grid's current pictures preselected, so its result
            // is the complete new selection and picList is cleared before refilling.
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
            LogUtils.d(TAG, "选中照片的队列 = " + picList.toString());
            // picList is updated whether or not the adapter is still reachable; only the grid
            // refresh depends on it.
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel() {
            // A cancelled selection leaves picList and the grid as they were.
            LogUtils.i("MyResultCallback", "PictureSelector Cancel");
        }
    }

    /**
     * 微信PictureSelectorStyle
     */
    private void getWeChatStyle() {
        // A new style object is built on every album opening; status bar, title bar and navigation
        // bar share the same dark colour "#393a3e".
        mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        // 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = true;
        // 状态栏背景颜色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        // 相册列表标题栏背景颜色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        // 相册父容器背景颜色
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
        // 选择相册右侧按钮字体默认颜色
        mPictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 选择相册右侧按钮字体选中颜色
        mPictureParameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册右侧按钮背景样式
        mPictureParameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg;
        // 相册右侧按钮可点击背景样式
        mPictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg;
        // 相册文件夹列表项背景样式
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.ps_picture_new_item_select_bg;
        // 相册列表勾选图片样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector;
        // 相册列表标题背景样式
        mPictureParameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg;
        // 微信样式 选择勾选背景
        mPictureParameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb;
        // 微信样式 相册标题左侧返回按钮样式 (注意，是标题栏的返回箭头)
        mPictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;
        // 相册底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        // 数字选择风格 选中样式背景
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 预览文字可点击颜色
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 预览文字不可点击颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_9b);
        // 完成按钮可点击文字颜色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 完成按钮不可点击文字颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_53575e);
        // 预览界面 底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_half_grey);
        // 外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        // 微信样式 原图按钮勾选样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        // 微信样式 原图文字颜色
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.White);
        // 外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 导航栏颜色
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
    }
}
