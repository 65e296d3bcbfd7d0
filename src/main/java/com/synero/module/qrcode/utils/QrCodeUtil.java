package com.synero.module.qrcode.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes with zxing: read one from an image (an address, a data: URL or a bitmap) and draw one
 * with a logo in its middle.
 */
public class QrCodeUtil {

    public interface OnFinishBackListener {
        /**
         * The decoded text, or "" when the image holds no QR code or cannot be loaded.
         */
        void onBack(String result);
    }

    public interface OnBitMapBackListener {
        /**
         * The QR image, or null when it could not be made.
         */
        void onBack(Bitmap result);
    }

    /**
     * Loads the image in the background and answers on the main thread.
     */
    public static void decodeImageUrl(final Activity activity, final String url, final OnFinishBackListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onBack("");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = "";
                try {
                    Bitmap bitmap = Glide.with(activity.getApplicationContext()).asBitmap().load(url).submit().get();
                    text = decodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = text;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBack(result);
                    }
                });
            }
        }, "QrCodeUtil-decode").start();
    }

    /**
     * The text of the QR code in the bitmap, or "" when there is none.
     */
    public static String decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (NotFoundException e) {
            return "";
        }
    }

    /**
     * Draws a size x size QR code of content (black on white, high error correction) with the logo
     * scaled to a fifth of the side in the middle; answers on the calling thread.
     */
    public static void createQRCodeWithLogo(String content, int size, Bitmap logo, OnBitMapBackListener listener) {
        if (TextUtils.isEmpty(content) || size <= 0) {
            listener.onBack(null);
            return;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            listener.onBack(null);
            return;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap qr = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        qr.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            int side = size / 5;
            int left = (size - side) / 2;
            new Canvas(qr).drawBitmap(logo, null, new Rect(left, left, left + side, left + side), null);
        }
        listener.onBack(qr);
    }
}
