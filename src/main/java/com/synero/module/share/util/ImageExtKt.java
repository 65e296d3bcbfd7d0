package com.synero.module.share.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a bitmap into a folder and announces it to the gallery.
 */
public class ImageExtKt {

    private static final String TAG = "ImageExtKt";

    /**
     * Writes the bitmap as dir/fileName (PNG when the name ends with .png, JPEG otherwise, at the
     * given quality) and adds it to the album. With tip a toast tells the user the outcome.
     * Returns the file, or null when it could not be written.
     */
    public static File saveToAlbum(Bitmap bitmap, Context context, String fileName, String dir, int quality, boolean tip) {
        if (bitmap == null || context == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            LogUtils.e(TAG, "cannot create " + dir);
        }
        File file = new File(folder, fileName);
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
        } catch (IOException e) {
            LogUtils.e(TAG, "save failed: " + e.getMessage());
            if (tip) {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (folder.getAbsolutePath().equals(new File(FileUtil.getDownloadFilePath(context)).getAbsolutePath())) {
            FileUtil.addToAlbum(context, fileName);
        } else {
            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scan.setData(Uri.fromFile(file));
            context.sendBroadcast(scan);
        }
        if (tip) {
            Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
        }
        return file;
    }
}
