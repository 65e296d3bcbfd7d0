package com.synero.module.qrcode.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PermissionCheckUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomScanMainActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the permission is already granted, scanning starts at once. Otherwise AndPermission
        // asks for it at runtime, scanning on grant and calling viewBack on denial.
        if (PermissionCheckUtil.permission(getActivity(), Permission.Group.CAMERA)){
            customScan();
        }else {
            AndPermission.with(getActivity()).runtime().permission(
                    Permission.Group.CAMERA
            ).onGranted(
                    (List<String> permissions) -> customScan()
            ).onDenied(
                    list -> {
                        viewBack();
                    }
            ).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_ALBUM marks a code read from a picked image rather than by the camera. Its text
        // arrives in the AlbumResult extra, not in ZXing's result format, so it needs its own
        // handling.
        if (resultCode == CustomScanActivity.RESULT_ALBUM){
            albumScanResult(requestCode, resultCode, data);
        }else {
            customScanResult(requestCode, resultCode, data);
        }
    }

    /**
     * 相册中的二维码处理
     *
     *
     */
    public void albumScanResult(int requestCode, int resultCode, Intent data){
        String result = data.getStringExtra("AlbumResult");
        String callBackId = this.getIntent().getStringExtra("callBackId");
        if (!TextUtils.isEmpty(result)){
            // A non-empty callBackId means a caller waits for the text. It gets a map with key
            // response, and no other branch runs. The activity closes even when no listener is
            // registered under that id.
            if (callBackId != null && !callBackId.equals("")) {
                Dispatcher.OnBackListener onBackListener = Dispatcher.getCallBack(callBackId);
                if (onBackListener != null) {
                    HashMap hashMap = new HashMap<String, Object>();
                    hashMap.put("response", result);
                    onBackListener.onBack(hashMap, this);
                }
                finishView();
            } else if (Util.isMobileValid(result)) {
                this.startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + result)));
                finishView();
            } else if (Util.isEmailValid(result)) {
                this.startActivity(new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:" + result)));
                finishView();
            } else if (!result.startsWith("api://")) {
                Dispatcher.dispatch(result, this);
                finishView();
            } else {
                finishView();
            }
        }else {
            // Missing or empty album text shows a toast and closes.
            this.showToast("\u672a\u626b\u63cf\u5230\u4efb\u4f55\u4fe1\u606f");
            finishView();
        }
    }

    /**
     * Launches the ZXing scan with CustomScanActivity as the capture screen and rotation unlocked;
     * the result returns to onActivityResult. restartView calls this again to scan once more.
     */
    public void customScan(){
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setCaptureActivity(CustomScanActivity.class);
        intentIntegrator.initiateScan();
    }

    public void customScanResult(int requestCode, int resultCode, Intent data){
        // parseActivityResult returns null when the request code is not ZXing's scan request,
        // which leads to the toast-and-close branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null){
            String content = result.getContents();
            String callBackId = this.getIntent().getStringExtra("callBackId");
            // A result with null or empty contents closes quietly, without the toast shown for a
            // null result.
            if (content != null && !content.equals("")) {
                if (callBackId != null && !callBackId.equals("")) {
                    Dispatcher.OnBackListener onBackListener = Dispatcher.getCallBack(callBackId);
                    if (onBackListener != null) {
                        HashMap hashMap = new HashMap<String, Object>();
                        hashMap.put("response", content);
                        onBackListener.onBack(hashMap, this);
                    }
                    finishView();
                } else if (Util.isMobileValid(content)) {
                    this.startActivity(new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + content)));
                    finishView();
                } else if (Util.isEmailValid(content)) {
                    this.startActivity(new Intent(Intent.ACTION_SENDTO,
                            Uri.parse("mailto:" + content)));
                    finishView();
                } else if (content.startsWith("api://")) {
                    Uri uri = Uri.parse(content);
                    String scheme = uri.getScheme();
                    String host = uri.getAuthority();
                    String url = uri.getQueryParameter("url");
                    // The signed request goes only to the app's own servers; a code naming any
                    // other address closes the scanner, as an api:// code from the album does.
                    if (!isOwnServer(url)) {
                        finishView();
                        return;
                    }
                    // A progress dialog stays up until either callback dismisses it. Each outcome
                    // then shows an alert whose confirm starts a new scan instead of closing.
                    showDialog();
                    MyParams myParams = new MyParams();
                    NetworkUtils.GETSignature(TAG, url, myParams, new PalauCallback<DataResult>() {
                        @Override
                        public void onSuccess(DataResult respond) {
                            dismissDialog();
                            if (respond != null) {
                                // Code 0 means success, and the server message is shown as it is.
                                // Other codes pass through ErrorMsg, which builds the text shown
                                // from the code and the message.
                                if (respond.getCode() == 0) {
                                    String msg = respond.getMessage();
                                    showMessage(msg);
                                } else {
                                    ErrorMsg errorMsg = new ErrorMsg(respond.getCode() + "", respond.getMessage());
                                    String msg = errorMsg.msg;
                                    showMessage(msg);
                                }
                            }
                        }

                        @Override
                        public void onFailure(RespondBean bean) {
                            dismissDialog();
                            // Both branches report code -1 with the parse error text, so every
                            // failure shows the same message.
                            if (bean.getE() instanceof JsonSyntaxException) {
                                ErrorMsg errorMsg = new ErrorMsg("-1", ERROR.PARSE.value());
                                String msg = errorMsg.msg;
                                showMessage(msg);
                            } else {
                                ErrorMsg errorMsg = new ErrorMsg("-1", ERROR.PARSE.value());
                                String msg = errorMsg.msg;
                                showMessage(msg);
                            }
                        }
                    });
                } else {
                    Dispatcher.dispatch(content, this);
                    finishView();
                }
            } else {
                finishView();
            }
        }else {
            this.showToast("\u672a\u626b\u63cf\u5230\u4efb\u4f55\u4fe1\u606f");
            finishView();
        }
    }

    /**
     * Whether the address starts with one of the servers of the host config.
     */
    private static boolean isOwnServer(String url) {
        // A null url never matches. Each value of the host config's map entry is compared as a
        // prefix.
        if (url != null) {
            for (Object host : ((Map) AppCenter.INSTANCE.hostConfig().get("map")).values()) {
                String base = host.toString().endsWith("/") ? host.toString() : host + "/";
                if (url.startsWith(base)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An alert with one button: confirming posts a restart so the scanner opens again, and cancel
     * does nothing.
     */
    private void showMessage(String msg){
        DialogHelper.showAlertOneBtn(this.getContext(), msg, "\u786e\u5b9a",
                new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        restartView();
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    /**
     * Sends result to the listener registered under callBackId, with null turned into an empty
     * string. With no id or no listener, nothing happens.
     */
    private void onCallBackFinished(String result) {
        String callBackId = this.getIntent().getStringExtra("callBackId");
        if (callBackId != null && !callBackId.equals("")) {
            Dispatcher.OnBackListener onBackListener = Dispatcher.getCallBack(callBackId);
            if (onBackListener != null) {
                HashMap hashMap = new HashMap<String, Object>();
                hashMap.put("response", result != null ? result : "");
                onBackListener.onBack(hashMap, this);
            }
        }
    }

    /**
     * Goes through mHandler rather than calling viewBack directly, so closing runs as a later
     * message on the handler's thread after the current callback returns.
     */
    private void finishView() {
        mHandler.sendEmptyMessage(0);
    }

    private void restartView(){
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Message 0 closes through viewBack, and message 1 starts a fresh scan; other codes are
     * ignored. The handler is created with the activity, so it runs on that thread's looper.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //扫码返回处理
            switch (msg.what) {
                case 0:
                    viewBack();
                    break;
                case 1:
                    customScan();
                    break;
            }
        }
    };

}
