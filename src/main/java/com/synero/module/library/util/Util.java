package com.synero.module.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.synero.module.payweixin.PayWeiXinDispatch;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Small helpers: manifest meta-data, hex text coding, installed-app check, soft keyboard, double
 * click guard, input checks and URL query building.
 */
public class Util {

    private static final long DOUBLE_CLICK_MS = 500;
    private static long lastClickTime;

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /** Login password: 6 to 20 visible characters, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");
    /** Pay password: 8 to 20 visible characters, no spaces (the pay screens enable at 8). */
    private static final Pattern PAY_PASSWORD = Pattern.compile("^\\S{8,20}$");

    /**
     * The application meta-data value for key as text, or null when absent.
     */
    public static String getMetaValue(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey(key)) {
                Object value = metaData.get(key);
                return value == null ? null : String.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hex digits to UTF-8 text, e.g. "616263" gives "abc".
     */
    public static String hexStringToString(String s) {
        return PayWeiXinDispatch.hexStringToString(s);
    }

    /**
     * UTF-8 text to lower-case hex digits, the reverse of hexStringToString.
     */
    public static String strToHex(String s) {
        if (s == null) {
            return "";
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * Whether an app with this package name is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void hideInputMethod(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideInputMethod(activity, view.getWindowToken());
    }

    public static void hideInputMethod(Context context, IBinder windowToken) {
        if (context == null || windowToken == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Shows the soft keyboard when hidden and hides it when shown.
     */
    public static void toggleInputMethod(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * True when called again within 500 ms of the previous call.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < DOUBLE_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    public static boolean isEmailValid(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isMobileValid(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isPayPassword(String password) {
        return password != null && PAY_PASSWORD.matcher(password).matches();
    }

    /**
     * "&k1=v1&k2=v2..." with URL-encoded values, to append after a URL's first query parameter.
     */
    public static String appendParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append('&').append(entry.getKey()).append('=').append(value);
        }
        return sb.toString();
    }
}
