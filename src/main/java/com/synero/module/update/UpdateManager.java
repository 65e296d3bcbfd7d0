/*
 * Downloads an APK from a URL into the app's download folder, then hands the saved file to the
 * package installer. A dialog that cannot be cancelled shows percent progress while the download
 * runs. showDownloadDialog starts the download. The callback's onResponse closes the dialog and
 * passes the file to install. onError closes the dialog and shows a toast instead.
 */
package com.synero.module.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.library.util.FileUtil;

import java.io.File;

import okhttp3.Call;

/**
 * Downloads the new APK with a progress dialog and then opens the system installer on it.
 */
public class UpdateManager {

    private final Context mContext;
    private final String apkName;
    private final String downUrl;

    /**
     * apkName is the file name to save under; empty takes the last part of the address.
     */
    public UpdateManager(Context context, String apkName, String url) {
        this.mContext = context;
        this.apkName = apkName;
        this.downUrl = url;
    }

    public void showDownloadDialog() {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setTitle("正在下载");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        // When apkName is empty, the file is named after the last path segment of the URL, so a
        // URL ending in /app/v2.apk saves as v2.apk.
        String name = TextUtils.isEmpty(apkName) ? Uri.parse(downUrl).getLastPathSegment() : apkName;
        NetworkUtils.Download(downUrl, new FileCallBack(FileUtil.getDownloadFilePath(mContext), name) {
            @Override
            public void inProgress(float progress) {
                // The dialog's maximum is 100, so progress is scaled as a fraction: 0.425 shows as
                // 42.
                dialog.setProgress((int) (progress * 100));
            }

            @Override
            public void onError(Call call, Exception e) {
                dialog.dismiss();
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File response) {
                dialog.dismiss();
                install(response);
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work when mContext is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
