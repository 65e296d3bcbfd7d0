/*
 * Shows an update prompt holding the server's description text, and its confirm button either
 * opens the link or starts an in-app download. An updateLevel of 1 makes the update forced: the
 * ignore button is hidden, back and outside taps can't close the dialog, and the dialog stays open
 * after the download starts. A URL ending in ".apk" is downloaded through UpdateManager once
 * storage permission is granted. Any other non-empty URL is handed to the system as a VIEW intent.
 */
package com.synero.module.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synero.module.framework.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

public class UpdateTipsDialog extends Dialog {

    public UpdateTipsDialog(final Context context, String updateInfo, final int updateLevel, final String downUrl) {
        super(context);


        // A transparent window background means only the inflated layout's own drawing shows, not
        // the default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(R.layout.update_dialog);

        TextView mContent = (TextView) findViewById(R.id.umeng_update_content);
        mContent.setText(updateInfo);
        TextView mUpdateOk = (TextView) findViewById(R.id.umeng_update_id_ok);
        TextView mUpdateCancel = (TextView) findViewById(R.id.umeng_update_id_ignore);
        // Only the value 1 counts as forced. Any other value keeps the dialog optional and
        // dismissible.
        if (updateLevel == 1) {
            mUpdateOk.setText("立即更新");
            mUpdateCancel.setVisibility(View.GONE);
            setCancelable(false);
        }
        mUpdateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL makes the tap do nothing, and the dialog stays open.
                if (TextUtils.isEmpty(downUrl)) return;
                // The check is case-sensitive, so a link ending in ".APK" or pointing at a web
                // page is opened externally. Any exception, such as no activity to handle it, is
                // only printed, and the dialog stays open.
                if (!downUrl.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(downUrl);
                        intent.setData(content_url);
                        context.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return;
                }
                // Storage permission must be granted before UpdateManager is created. Each tap
                // repeats the request.
                AndPermission.with(context).runtime().permission(Permission.Group.STORAGE).onGranted(permission -> {
                    // 存储权限申请回调成功时
                    UpdateManager mUpdateManager = new UpdateManager(getContext(), "", downUrl);
                    // 开始下载
                    mUpdateManager.showDownloadDialog();
                    // For a forced update the prompt stays shown behind the download.
                    if (updateLevel != 1) {
                        dismiss();
                    }
                }).onDenied(permission -> {
                    // On denial only a toast appears, and the dialog stays open so the user can
                    // tap again.
                    Toast.makeText(context, "请先开启权限", Toast.LENGTH_SHORT).show();
                }).start();


            }
        });
        mUpdateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
