/*
 * Lets the user pick one file, limited by an extension list and a size from intent extras, uploads
 * it, and passes the result back to whoever registered a Dispatcher callback. onCreate reads
 * fileExts, fileSize and isPrivacy, builds the mime-type and option arrays, and launches
 * FileSelector at once. The picker's result comes back through onActivityResult into the selector.
 * The selector's callback then uploads the first chosen file with UploadFileUtil. On success,
 * onUploadFinished finds the listener by callBackId and hands it a code and a JSON array; upload
 * failures, picker errors and cancelled picks just finish the activity.
 */
package com.synero.module.framework.upload;

import ando.file.core.FileMimeType;
import ando.file.selector.FileSelectCallBack;
import ando.file.selector.FileSelectCondition;
import ando.file.selector.FileSelectOptions;
import ando.file.selector.FileSelectResult;
import ando.file.selector.FileSelector;
import ando.file.selector.FileType;
import ando.file.selector.IFileType;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.upload.UploadFileUtil;
import com.synero.module.upload.bean.MediaUploadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileUploadAcitivty extends BaseWiseActivity {

    /**
     * Request code FileSelector uses for the picker; onActivityResult forwards every result to the
     * selector, which matches on it.
     */
    private int REQUEST_CHOOSE_FILE = 0x379;
    private FileSelector mFileSelector;
    private String fileExts = "";
    /**
     * Maximum size of a single file in megabytes, defaulting to 100.
     */
    private Integer fileSize = 100;
    private Boolean isPrivacy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileExts = getIntent().getStringExtra("fileExts");
        // The int extra is read first, then a non-empty string extra overrides it; UploadDispatch
        // sends a string, so on that route the string branch decides. A value like " 20 " becomes
        // 20, while "20M" fails to parse and falls back to 100.
        fileSize = getIntent().getIntExtra("fileSize", 100);
        // the size may also arrive as a string extra
        String fileSizeExtra = getIntent().getStringExtra("fileSize");
        if (!TextUtils.isEmpty(fileSizeExtra)) {
            try {
                fileSize = Integer.parseInt(fileSizeExtra.trim());
            } catch (NumberFormatException e) {
                fileSize = 100;
            }
        }
        String stringExtra = getIntent().getStringExtra("isPrivacy");
        // An absent or empty extra keeps false; only the exact string "1" turns privacy on.
        if (!TextUtils.isEmpty(stringExtra)) {
            if (stringExtra.equals("1")) {
                isPrivacy = true;
            } else {
                isPrivacy = false;
            }
        }
        // Without an extension list there is nothing to filter by, so the activity shows a toast
        // and closes before any selector is built.
        if (TextUtils.isEmpty(fileExts)) {
            ToastUtils.showShort("不支持的文件格式");
            finish();
            return;
        } else {
            String[] split = fileExts.split(",");
            String[] mimeTypes = new String[split.length];
            List<FileSelectOptions> filesOptions = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                String s = split[i];
                // Extensions are given without a dot, so "pdf" becomes the name "1.pdf"; spaces
                // from a list like "jpg, png" are not trimmed and stay in the name.
                mimeTypes[i] = FileMimeType.INSTANCE.getMimeType("1." + s);// 作用是通过文件名判断MediaType，创建一个假的文件名就可以了
                FileSelectOptions fileSelectOptions = new FileSelectOptions();
                fileSelectOptions.setFileType(FileType.INSTANCE.fromName("1." + s));
                // The condition accepts any non-null uri, so the options differ only in file type.
                fileSelectOptions.setFileCondition(new FileSelectCondition() {
                    @Override
                    public boolean accept(IFileType iFileType, Uri uri) {
                        return uri != null;
                    }
                });
                // Options are deduplicated by the string form of their file type, while mimeTypes
                // keeps one entry per listed extension; "jpg,jpg" yields two mime entries but one
                // option.
                boolean addOption = true;
                for (FileSelectOptions selectOptions : filesOptions) {
                    if (selectOptions.getFileType().toString().equals(fileSelectOptions.getFileType().toString())) {
                        addOption = false;
                        break;
                    }
                }
                if (addOption) {
                    filesOptions.add(fileSelectOptions);
                }
            }
            FileSelectOptions[] fileOptions = new FileSelectOptions[filesOptions.size()];
            for (int i = 0; i < filesOptions.size(); i++) {
                fileOptions[i] = filesOptions.get(i);
            }

            // The size limit is converted to bytes: a fileSize of 100 gives 1024 × 1024 × 100 =
            // 104,857,600, and the message states the limit in M.
            mFileSelector = FileSelector.Companion.with(this)
                    .setRequestCode(REQUEST_CHOOSE_FILE)
                    .setSingleFileMaxSize(1024 * 1024 * fileSize, "单文件大小不能超过" + fileSize + "M !")
                    .setMimeTypes(mimeTypes)
                    .applyOptions(fileOptions)
                    .callback(new FileSelectCallBack() {
                        @Override
                        public void onSuccess(List<FileSelectResult> list) {
                            Log.d("FileSelector", "onSuccess: " + list);
                            // Only the first selected file is uploaded; an empty or null list does
                            // nothing and leaves the activity open.
                            if (list != null && list.size() > 0) {
                                showDialog();
                                UploadFileUtil.uploadFile(FileUploadAcitivty.this, isPrivacy, "", list.get(0).getUri(), new CallBack<MediaUploadBean>() {
                                    @Override
                                    public void onSuccess(MediaUploadBean response) {
                                        dismissDialog();
                                        // The single bean is wrapped in an array so the listener
                                        // always receives a JSON array, sent with code "200".
                                        onUploadFinished("200", "" + JSONUtils.toJson(new MediaUploadBean[]{response}));
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(ErrorMsg errorMessage) {
                                        // Any exception from closing or toasting is swallowed, so
                                        // the upload failure callback does not throw.
                                        try {
                                            dismissDialog();
                                            finish();
                                            ToastUtils.showShort(errorMessage.msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Log.d("FileSelector", "onError: " + throwable.getMessage());
                            try {
                                // Picker errors close the activity and show the throwable's
                                // message.
                                finish();
                                ToastUtils.showShort(throwable.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .choose();
        }
    }

    private void onUploadFinished(String code, String str) {
        String callBackId = getIntent().getStringExtra("callBackId");
        // With no callBackId, nothing is reported and viewBack is not called; the caller's finish
        // still closes the activity.
        if (callBackId != null && !callBackId.equals("")) {
            // Looks up the listener that UploadDispatch registered through
            // Dispatcher.registerCallBack; both the code and the response are sent as strings.
            Dispatcher.OnBackListener callback = Dispatcher.getCallBack(callBackId);
            if (callback != null) {
                if (str != null) {
                    HashMap<String, Object> map = new HashMap();
                    map.put("code", "" + code);
                    map.put("response", "" + str);
                    callback.onBack(map,FileUploadAcitivty.this);
                }
            }
            viewBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector must see every result to run its callback; after that, a non-OK result
        // code, such as a cancelled pick, closes the activity.
        mFileSelector.obtainResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
        }
    }
}
