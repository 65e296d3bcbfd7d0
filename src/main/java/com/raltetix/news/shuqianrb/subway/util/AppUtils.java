/*
 * Stateless static helpers over Android system services, external storage and HttpCore; nothing is
 * kept between calls.
 */
package com.raltetix.news.shuqianrb.subway.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.raltetix.news.shuqianrb.util.HttpCore;

import java.io.IOException;

public class AppUtils {
    public static boolean isBlank(String s) {
        // trim drops surrounding whitespace, so "  " counts as blank, like null and "".
        return s == null || s.trim().length() == 0;
    }

    public static String getImei(Context context) {
        // Without the phone-state permission getDeviceId throws SecurityException; that case and a
        // null id both give "".
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; flags 0 asks for no extra info.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free space on the SD card in MB. */
    public static long getSDCardRemainingSpace() {
        // Reads the external storage path, so isExistSDCard should be checked first.
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division drops the remainder: 1572864 bytes (1.5 MB) free gives 1.
        return fs.getAvailableBytes() / (1024 * 1024);
    }

    public static String getdisclose(String url) throws IOException {
        // Uses the same flag executeGet passes, with no parameters; unlike HttpClientContext, an
        // IOException reaches the caller.
        return HttpCore.request(url, null, false, 15000, 20000);
    }
}
