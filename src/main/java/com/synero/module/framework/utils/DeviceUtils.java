/*
 * Gathers device facts. getDeviceId comes from StatisticsUtil. deviceInfo fills a DeviceBean from
 * Build, display metrics, telephony, connectivity and a stored preference. getUUID makes a fresh
 * random value on each call. A missing telephony service or permission is logged and leaves the
 * carrier unset, and a missing network gives connection type UNKNOWN.
 */
package com.synero.module.framework.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.app.statistics.util.StatisticsUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DeviceBean;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取设备信息
 *
 */
public class DeviceUtils {

    static DeviceUUIDUtil deviceUUIDUtil;

    /**
     * 获取设备id
     *
     * @return
     */
    public static String getDeviceId() {
        // The ID is logged on every call.
        final String s = StatisticsUtil.INSTANCE.getDeviceId();
        LogUtils.i("DeviceUtils", "getDeviceId: " + s);
        return s;
    }

    /**
     * 设备信息
     *
     * @return
     */
    public static DeviceBean deviceInfo() {
        DeviceBean deviceBean = new DeviceBean();

        final Context context = PalauApplication.getContext();
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        deviceBean.setDeviceId(getDeviceId());
        deviceBean.setDeviceFactory(Build.MANUFACTURER);
        deviceBean.setDeviceName(Build.MODEL);
        deviceBean.setPlatform("android");
        deviceBean.setOsVersion(Build.VERSION.RELEASE);
        if (metrics != null) {
            deviceBean.setScrnWidth(metrics.widthPixels);
            deviceBean.setScrnHeight(metrics.heightPixels);
            deviceBean.setDip(metrics.densityDpi);

            final float dip = metrics.densityDpi;
            // Scale is density relative to the 160 dpi baseline, so 480 dpi gives 3.0 and 240
            // gives 1.5.
            deviceBean.setScale(dip / 160);
        }

        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The carrier is read only when this package holds READ_PHONE_STATE.
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            if (telephonyManager == null) {
                LogUtils.e("DeviceUtils", "Telephony Manager not available");
            } else {
                deviceBean.setCarrier(telephonyManager.getSimOperatorName());
            }
        } else {
            LogUtils.e("DeviceUtils", "Permission android.permission.READ_PHONE_STATE is required");
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // No active network gives "UNKNOWN". MOBILE becomes "WWAN", WIFI is upper-cased, and any
        // other type name passes through unchanged.
        deviceBean.setConnectionType(networkInfo == null ? "UNKNOWN" : networkInfo.getTypeName());
        if (deviceBean.getConnectionType().equalsIgnoreCase("MOBILE")) {
            deviceBean.setConnectionType("WWAN");
        } else if (deviceBean.getConnectionType().equalsIgnoreCase("WIFI")) {
            deviceBean.setConnectionType("WIFI");
        }

        //个推id
        final String guid = PreferenceUtil.getString(context, "X-Getui-Guid");
        // A missing stored value is sent as "" rather than null.
        deviceBean.setGtGiuid(TextUtils.isEmpty(guid) ? "" : guid);

        return deviceBean;
    }

    /**
     * 获取UUID
     *
     * @return
     */
    public static String getUUID() {
        // Unlike getDeviceId, this is new on every call and is not stored.
        UUID uuid = UUID.randomUUID();
        LogUtils.i("DeviceUtils", "getUUID() = {" + uuid.toString() + "}");
        return uuid.toString();
    }

    private static boolean validUDID(String UDID) {
        if (UDID == null || UDID.equals("")) {
            return false;
        }
        // The anchors make find() accept only a string of exactly 32 hex digits.
        final String regEx = "^[0-9a-fA-F]{32}$";
        final Pattern p = Pattern.compile(regEx);
        final Matcher m = p.matcher(UDID);
        return m.find();
    }
}
