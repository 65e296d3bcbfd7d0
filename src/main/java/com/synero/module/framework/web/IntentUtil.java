package com.synero.module.framework.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.utils.LogUtils;

import java.io.File;

/**
 * Intents for a web page's file input.
 */
public class IntentUtil {

    private static Uri sImageUri;

    /**
     * A chooser between picking an image and taking a photo. The photo is written to a new file in
     * the app's external Pictures folder, shared through the FileProvider
     * "&lt;package&gt;.fileprovider"; getImageUri returns its address once the camera is done.
     */
    public static Intent createImageChooserIntent(String title) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");

        Intent chooser = Intent.createChooser(pick, title);
        Intent camera = createCameraIntent();
        if (camera != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        return chooser;
    }

    /**
     * Address the last camera intent writes its photo to, or null when none was made.
     */
    public static Uri getImageUri() {
        return sImageUri;
    }

    private static Intent createCameraIntent() {
        Context context = PalauApplication.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            sImageUri = null;
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File photo = new File(dir, "web_photo_" + System.currentTimeMillis() + ".jpg");
        try {
            sImageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);
        } catch (IllegalArgumentException e) {
            LogUtils.e("IntentUtil", "no FileProvider path covers " + photo + ": " + e.getMessage());
            sImageUri = null;
            return null;
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, sImageUri);
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return camera;
    }
}
