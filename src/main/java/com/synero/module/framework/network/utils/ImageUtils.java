package com.synero.module.framework.network.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.synero.module.framework.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Prepares images for upload.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";
    /** Longest side of a compressed image, in pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * Writes a JPEG copy of the image at srcPath to destPath, scaled down by powers of two until
     * its longest side is at most 1280 pixels, and returns it. If the source cannot be decoded or
     * the copy cannot be written, the source file itself is returned.
     */
    public static File compressFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            LogUtils.w(TAG, "compressFile: cannot decode " + srcPath);
            return src;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return src;
        }
        try {
            File dest = new File(destPath);
            writeJpeg(bitmap, dest);
            return dest;
        } catch (IOException e) {
            LogUtils.e(TAG, "compressFile: " + e.getMessage());
            return src;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Writes the PNG at pngPath as a JPEG to jpgPath, with transparent areas on white. Returns
     * false when the PNG cannot be decoded or the JPEG cannot be written.
     */
    public static boolean convertPngToJpg(String pngPath, String jpgPath) {
        Bitmap png = BitmapFactory.decodeFile(pngPath);
        if (png == null) {
            LogUtils.w(TAG, "convertPngToJpg: cannot decode " + pngPath);
            return false;
        }
        Bitmap flat = Bitmap.createBitmap(png.getWidth(), png.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(flat);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(png, 0, 0, null);
        png.recycle();
        try {
            writeJpeg(flat, new File(jpgPath));
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "convertPngToJpg: " + e.getMessage());
            return false;
        } finally {
            flat.recycle();
        }
    }

    private static void writeJpeg(Bitmap bitmap, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(dest);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("JPEG encoding failed");
            }
            out.flush();
        } finally {
            out.close();
        }
    }
}
