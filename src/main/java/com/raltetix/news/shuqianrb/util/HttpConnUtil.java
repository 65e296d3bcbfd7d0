/*
 * Fetches pages as text over HttpCore with 15 s and 20 s timeouts, checks connectivity, reads an
 * image from a path, saves a URL's bytes to a file, and loads the bus ad from JSON. The text
 * fetches turn every I/O failure or non-200 reply into an empty string, so callers can't tell an
 * empty page from an error. saveFileFromWeb bypasses HttpCore.request: it applies only the same
 * host rewrite and opens the stream directly.
 */
package com.raltetix.news.shuqianrb.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.reflect.TypeToken;
import com.raltetix.news.shuqianrb.bus.model.BusAdModel;
import com.raltetix.news.shuqianrb.subway.util.JSONUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class HttpConnUtil {

    /** The page's text, or "" when it can't be had. */
    public static String getHttpContent(String url) {
        try {
            // Null params add no query string to the URL.
            return HttpCore.request(url, null, false, 15000, 20000);
        } catch (IOException e) {
            return "";
        }
    }

    public static String postHttpContent(String url, Map<String, Object> params) {
        try {
            return HttpCore.request(url, params, true, 15000, 20000);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean checkNetworkConnectionState(Context context) {
        // getSystemService may return null; that case and having no active network both give
        // false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only Wi-Fi counts; a connected mobile network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The page kept for reading offline. */
    public static String getOfflineData(String url) {
        // Fetches the page live on every call; nothing here stores a copy.
        return getHttpContent(url);
    }

    public static Drawable readSD(String path) {
        // Drawable.createFromPath can still return null for a file that exists but doesn't decode
        // as an image.
        return new File(path).exists() ? Drawable.createFromPath(path) : null;
    }

    /** Writes the URL's bytes to the file; 1 when written, 0 on failure. */
    public static int saveFileFromWeb(String url, String path) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new URL(HttpCore.resolve(url)).openStream();
            // The whole body is held in memory before the file is created, so a failed download
            // leaves no partial file behind.
            byte[] bytes = HttpCore.readAll(in);
            File file = new File(path);
            // A bare file name has no parent folder, so mkdirs is skipped for it.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(bytes);
            // Closing here makes a failed final flush count as failure (0). The second close in
            // finally then does nothing.
            out.close();
            return 1;
        } catch (IOException e) {
            return 0;
        } finally {
            // Runs on both the success and failure paths. On success, readAll has already closed
            // in.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The bus screen's ad banner. */
    public static BusAdModel getAd() {
        // When the server can't be reached this is "", and it is passed to JSONUtils unchanged.
        String json = getHttpContent(Constant.IP + "serviceapi/ad/getad?type=bus");
        // The anonymous TypeToken subclass carries the BusAdModel type to the JSON parser at
        // runtime.
        return JSONUtils.fromJson(json, new TypeToken<BusAdModel>() {
        });
    }
}
