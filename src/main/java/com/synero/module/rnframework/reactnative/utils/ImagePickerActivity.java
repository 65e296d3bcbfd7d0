/*
 * Opens PictureSelector's image gallery straight from onCreate and lives only as long as the
 * picker runs. The selection or cancel becomes a code and a response string. These are handed to
 * the listener registered under the intent's callBackId, and the activity then finishes with a
 * matching result code.
 */
package com.synero.module.rnframework.reactnative.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.pictureselector.GlideEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Image picker of the React Native pages (route act=imagePicker&max=N): up to max_select_count
 * images from the album. The listener registered under callBackId gets code "200" and, as
 * response, a JSON array of the local paths; a cancel gives code "-1" and response "".
 */
public class ImagePickerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance finishes at once, without opening a second picker and without
        // calling the listener.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // A missing or non-positive extra becomes 1. For example, 0 gives a single-mode pick, and
        // 9 allows up to nine images in multiple mode.
        int max = Math.max(1, getIntent().getIntExtra("max_select_count", 1));
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(max)
                .minSelectNum(1)
                .selectionMode(max > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .isCamera(true)
                .isPreviewImage(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        ArrayList<String> paths = new ArrayList<>();
                        // Paths keep the picker's order and are sent as one JSON array string.
                        for (LocalMedia media : result) {
                            paths.add(pathOf(media));
                        }
                        finishWith("200", JSONUtils.toJson(paths), Activity.RESULT_OK);
                    }

                    @Override
                    public void onCancel() {
                        finishWith("-1", "", Activity.RESULT_CANCELED);
                    }
                });
    }

    /**
     * The Android Q copy when there is one, else the real path, else the plain path.
     */
    private static String pathOf(LocalMedia media) {
        // Checked in this order; an entry with all three empty yields whatever getPath returns,
        // possibly null or "".
        if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
            return media.getAndroidQToPath();
        }
        if (!TextUtils.isEmpty(media.getRealPath())) {
            return media.getRealPath();
        }
        return media.getPath();
    }

    private void finishWith(String code, String response, int resultCode) {
        // Without a callBackId, or with no listener found for it, only the activity result is set.
        String callBackId = getIntent().getStringExtra("callBackId");
        if (!TextUtils.isEmpty(callBackId)) {
            Dispatcher.OnBackListener listener = Dispatcher.getCallBack(callBackId);
            if (listener != null) {
                HashMap<String, Object> back = new HashMap<>();
                back.put("code", code);
                back.put("response", response);
                // The listener also gets this activity, before it finishes.
                listener.onBack(back, this);
            }
        }
        setResult(resultCode);
        finish();
    }
}
