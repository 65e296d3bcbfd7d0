/*
 * Shows one image in a zoomable PhotoView and saves it to the download directory on a confirmed
 * long press. newInstance stores the url in the fragment arguments, and onCreate reads it back
 * along with the download directory. onCreateView loads the image and attaches the long-press
 * handler. The dialog's positive button checks storage and any existing file and starts a download
 * when needed. Each outcome becomes a DOWNLOAD_IMAGE message whose arg1 picks the toast that
 * mHandler shows.
 */
package com.synero.module.information.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.information.R;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.ImageUtil;

import java.io.File;

import okhttp3.Call;

import uk.co.senab.photoview.PhotoView;

public class IFAlbumPhotoViewFragment extends BaseFragment {
    private BaseWiseActivity mActivity;
    private String url;
    /**
     * Set to true the first time the fragment is seen as visible, by setUserVisibleHint or
     * onViewCreated, whichever gets there first; nothing here resets it.
     */
    public boolean mHasLoadedOnce;

    private String destFileDir;//下载位置

    /**
     * Message code for every download outcome; arg1 then carries 0 for failure, 1 for saved, 2 for
     * an existing file and 3 for no mounted external storage.
     */
    private final int DOWNLOAD_IMAGE = 1;

    public static IFAlbumPhotoViewFragment newInstance(String url, String tittle) {
        IFAlbumPhotoViewFragment fragment = new IFAlbumPhotoViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", tittle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", toString());
        // mActivity is set only in onCreate, so a visibility hint that arrives earlier leaves the
        // flag alone and onViewCreated sets it instead.
        if (mActivity != null) {
            if (isVisibleToUser && !mHasLoadedOnce) {
                mHasLoadedOnce = true;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();

        destFileDir = FileUtil.getDownloadFilePath(getContext());

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View actionItem = View.inflate(container.getContext(), R.layout.if_album_photoview_item, null);
        final ProgressBar prograss = (ProgressBar) actionItem.findViewById(R.id.prograss);
        PhotoView photoView = (PhotoView) actionItem.findViewById(R.id.matrix_image);
        // The progress bar is hidden only once the image loader reports the loaded size through
        // ReadyListener.
        ImageUtil.getInstance().displayImage(container.getContext(), photoView, url, new ImageUtil.ReadyListener() {
            @Override
            public void onReady(int width, int height) {
                prograss.setVisibility(View.GONE);
            }
        });


        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //弹出确认保存图片的提示框
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("是否下载");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(url)) {
                            // The file name is everything after the last slash: a url ending in
                            // photos/a.jpg gives a.jpg, and a url with no slash gives index -1, so
                            // the whole url becomes the name.
                            int index = url.lastIndexOf("/");
                            final String fileName = url.substring(index + 1, url.length());
                            final String filePath = destFileDir + "/" + fileName;

                            String sdStatus = Environment.getExternalStorageState();
                            // Without mounted external storage nothing is downloaded, and code 3
                            // is reported.
                            if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                                File file = new File(filePath);
                                // A file with the same name already in destFileDir skips the
                                // download and reports code 2, even if it holds a different image.
                                if (!file.exists()) {

                                    showToast("正在下载……");
                                    // FileCallBack receives the same directory and name used to
                                    // build filePath above.
                                    NetworkUtils.Download(url, new FileCallBack(destFileDir, fileName) {
                                        @Override
                                        public void onError(Call call, Exception e) {

                                            // Outcomes go through mHandler instead of calling
                                            // showToast directly, so the toast runs on the
                                            // handler's thread whatever thread calls these
                                            // callbacks.
                                            Message message = new Message();
                                            message.what = DOWNLOAD_IMAGE;
                                            message.arg1 = 0;
                                            mHandler.sendMessage(message);

                                        }

                                        @Override
                                        public void onResponse(File file) {
                                            Message message = new Message();
                                            message.what = DOWNLOAD_IMAGE;
                                            message.arg1 = 1;
                                            mHandler.sendMessage(message);

                                            //update picture album 提示相册更新
                                            FileUtil.addToAlbum(getContext(), fileName);
                                        }

                                        @Override
                                        public void inProgress(float progress) {

                                        }
                                    });


                                } else {
                                    Message message = new Message();
                                    message.what = DOWNLOAD_IMAGE;
                                    message.arg1 = 2;
                                    mHandler.sendMessage(message);

                                }


                            } else {
                                Message message = new Message();
                                message.what = DOWNLOAD_IMAGE;
                                message.arg1 = 3;
                                mHandler.sendMessage(message);

                            }
                        }

                    }
                });
                builder.setNegativeButton("否", null);
                builder.show();
                // Returning true consumes the long press.
                return true;
            }
        });

        return actionItem;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
        }
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment, and the toasts run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOAD_IMAGE) {

                //保存失败 已存在 保存至DownLoad目录 请插入SD卡

                switch (msg.arg1) {
                    case 0:
                        showToast("保存图片失败");
                        break;
                    case 1:
                        // The saved message names the app config's download dir followed by a
                        // download folder, read when the message is handled.
                        showToast("已保存至" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download目录下");
                        break;
                    case 2:
                        showToast("图片已存在");
                        break;
                    case 3:
                        showToast("请插入SD卡");
                        break;
                }

            }
        }
    };


}
