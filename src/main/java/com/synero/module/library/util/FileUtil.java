/*
 * Finds the app's download folder and publishes or deletes files in it. It prefers a folder under
 * shared external storage and falls back to app-specific storage when that folder cannot be
 * created. addToAlbum looks the folder up again through getDownloadFilePath, so it only finds a
 * file saved under the same resolved path. Deletion goes depth first, so each folder is emptied
 * before it is removed.
 */
package com.synero.module.library.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.synero.module.framework.utils.AppCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's download folder (external storage / DownloadDir from config.json / download) and
 * helpers to publish or delete files in it.
 */
public class FileUtil {

    /**
     * Path of the download folder, created when missing.
     */
    public static String getDownloadFilePath(Context context) {
        // When DownloadDir is empty, the download folder sits straight under the external storage
        // root.
        String dir = AppCenter.INSTANCE.appConfig().getDownloadDir();
        File base = TextUtils.isEmpty(dir)
                ? Environment.getExternalStorageDirectory()
                : new File(Environment.getExternalStorageDirectory(), dir);
        File download = new File(base, "download");
        // The short-circuit tries mkdirs only when the folder is missing. If mkdirs fails and
        // context is null, the shared path is returned even though that folder does not exist.
        if (!download.exists() && !download.mkdirs() && context != null) {
            // Shared storage refused (no permission or scoped storage): use the app's own folder.
            File own = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // getExternalFilesDir returns null when external storage is unavailable, so the
            // internal files folder is used instead.
            if (own == null) {
                own = new File(context.getFilesDir(), "download");
            }
            own.mkdirs();
            return own.getAbsolutePath();
        }
        return download.getAbsolutePath();
    }

    /**
     * Makes a file of the download folder visible in the gallery: copied into MediaStore
     * images on Android 10 and later, announced to the media scanner before.
     */
    public static void addToAlbum(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return;
        }
        File file = new File(getDownloadFilePath(context), fileName);
        if (!file.exists()) {
            return;
        }
        // From Android 10 on, a new MediaStore row is inserted under Pictures and the file's bytes
        // are streamed into it. The original file stays in the download folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType(fileName));
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return;
            }
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                if (out == null) {
                    return;
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy removes the inserted row, so no empty image entry is left behind.
                context.getContentResolver().delete(uri, null, null);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            context.sendBroadcast(intent);
        }
    }

    /**
     * Deletes the file at path; a folder is deleted with its content.
     */
    public static void delFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        // Children are deleted first because File.delete fails on a folder that is not empty.
        // listFiles returns null when the folder cannot be read.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        if (file.exists()) {
            file.delete();
        }
    }

    private static String mimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // The extension is lower-cased before the lookup, so photo.PNG gives png and then
        // image/png. A missing or unknown extension falls back to image/jpeg.
        String ext = dot >= 0 ? fileName.substring(dot + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "image/jpeg" : type;
    }
}
