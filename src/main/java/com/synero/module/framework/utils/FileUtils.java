/*
 * Loads a whole asset into memory and decodes it as UTF-8. Every failure, from a missing context
 * to an unreadable file, ends in the same empty string.
 */
package com.synero.module.framework.utils;

import android.content.Context;

import com.synero.module.framework.PalauApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads text files shipped in the app's assets.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Returns the whole asset as UTF-8 text, or "" when the asset is missing or unreadable.
     */
    public static String readAssetFile(String fileName) {
        Context context = PalauApplication.getContext();
        // Either null returns "" without opening anything.
        if (context == null || fileName == null) {
            return "";
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // The buffer grows as needed, so the asset's size need not be known. The bytes are
            // decoded only after all are read, so a multi-byte character split across two reads
            // stays intact.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.w(TAG, "readAssetFile " + fileName + ": " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    // A failure to close is ignored: by then the text has already been read or the
                    // error logged.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
