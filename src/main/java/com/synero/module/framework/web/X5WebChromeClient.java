/*
 * Shows page-requested full-screen views by adding them over the activity's decor view in
 * landscape immersive mode, after saving the UI flags and orientation that hiding restores. File
 * chooser requests keep the page's callback, make sure camera and storage permissions are held,
 * and launch an image chooser. The callback gets one answer, on denial or in onActivityResult, and
 * is then cleared.
 */
package com.synero.module.framework.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

/**
 * Handles full-screen custom views and the image file chooser. The host must forward
 * onActivityResult for the chooser to complete; a page in a fragment starts the chooser through
 * that fragment, which gets the result back.
 */
public class X5WebChromeClient extends WebChromeClient {
    private Activity mActivity;
    /**
     * Request code used to start the chooser; onActivityResult ignores every other code.
     */
    private final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 10086;
    private View mCustomView;
    private int mOriginalOrientation;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    private int mOriginalSystemUiVisibility;
    /**
     * Page callback waiting for chosen files. Null means no chooser is pending, so
     * onActivityResult then does nothing.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * When set, the chooser starts through the fragment, so the result arrives in that fragment's
     * onActivityResult.
     */
    private Fragment mFragment;

    public X5WebChromeClient(Activity activity){
        mActivity = activity;
    }

    public X5WebChromeClient(Activity activity, Fragment fragment){
        mActivity = activity;
        mFragment = fragment;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // A show request while a view is already shown hides the current view and does not add the
        // new one.
        if (mCustomView != null) {
            onHideCustomView();
            return;
        }
        mCustomView = view;
        mOriginalSystemUiVisibility = mActivity.getWindow().getDecorView().getSystemUiVisibility();
        mOriginalOrientation = mActivity.getRequestedOrientation();
        mCustomViewCallback = callback;
        ((FrameLayout)mActivity.getWindow().getDecorView())
                .addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The immersive flags hide both the status bar and the navigation bar. LAYOUT_STABLE
            // keeps the layout from jumping when the bars toggle.
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onHideCustomView() {
        ((FrameLayout)mActivity.getWindow().getDecorView()).removeView(this.mCustomView);
        this.mCustomView = null;
        // Restores the flags and orientation saved in onShowCustomView, then tells the page the
        // view is gone.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
        mActivity.setRequestedOrientation(this.mOriginalOrientation);
        this.mCustomViewCallback.onCustomViewHidden();
        this.mCustomViewCallback = null;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        openFileChooserImplForAndroid5(filePathCallback);
        return true;
    }

    /**
     * Below Android 6.0 the permissions count as granted. On 6.0 and later, if any of camera, read
     * or write storage is missing, both groups are requested. A denial answers the page with an
     * empty array and clears the callback, so the request does not stay open.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadCallbackAboveL = uploadMsg;
        // 低于 Android 6.0 时无需运行时权限
        int checkSelfPermissionCamera = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkSelfPermissionCamera = mActivity.checkSelfPermission(Manifest.permission.CAMERA);
            int checkSelfPermissionRead = mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int checkSelfPermissionWrite = mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkSelfPermissionCamera != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermissionRead != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermissionWrite != PackageManager.PERMISSION_GRANTED) {
                checkSelfPermissionCamera = PackageManager.PERMISSION_DENIED;
            } else {
                checkSelfPermissionCamera = PackageManager.PERMISSION_GRANTED;
            }
        }
        if (checkSelfPermissionCamera != PackageManager.PERMISSION_GRANTED) {
            AndPermission.with(mActivity)
                    .runtime()
                    .permission(Permission.Group.STORAGE,Permission.Group.CAMERA)
                    .onGranted(permissions -> startChooser())
                    .onDenied(permissions -> {
                        ToastUtils.showShort("未赋予权限");
                        if (mUploadCallbackAboveL != null) {
                            mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                            mUploadCallbackAboveL = null;
                        }
                    })
                    .start();
        } else {
            startChooser();
        }
    }

    private void startChooser() {
        // IntentUtil builds the image chooser and may prepare a camera output uri, which
        // onActivityResult reads when no file comes back in the data.
        Intent intent = IntentUtil.createImageChooserIntent("选取图片");
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        } else {
            mActivity.startActivityForResult(intent,FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE_FOR_ANDROID_5) return;
        if (mUploadCallbackAboveL == null) return;

        if (resultCode == Activity.RESULT_OK) {
            // A picked file arrives in the data. Without one, the camera output uri from
            // IntentUtil is used; if that is null too, the callback gets an empty array.
            Uri result = data == null ? null : data.getData();
            if (result != null) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
            } else {
                Uri mCameraImageUri = IntentUtil.getImageUri();
                if (mCameraImageUri != null) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{mCameraImageUri});
                } else {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel answers with an empty array, so the page's file input can be used again.
            mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
        }
        // Cleared after any result with this request code, so later results are ignored until the
        // next chooser opens.
        mUploadCallbackAboveL = null;
    }
}
