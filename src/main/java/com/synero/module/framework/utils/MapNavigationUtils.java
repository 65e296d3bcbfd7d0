/*
 * Lets the user pick one of two map apps from a bottom list and opens that app's driving route to
 * a destination. Entry 0 (AutoNavi, package com.autonavi.minimap) needs gcj02, so wgs84 and Baidu
 * inputs are converted with CoordinateUtils first. Entry 1 (Baidu, package com.baidu.BaiduMap)
 * receives the original coordinates plus a coord_type name. Both branches search by mapName alone
 * when lat is "" or "0". A missing app, an unsupported gisType or any exception ends in a toast
 * instead of a launch. The converted point is kept in the static field location, which is shared
 * by all calls.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.synero.module.library.util.CoordinateUtils;
import com.synero.module.library.util.Util;

/**
 * 扩展工具类
 * 提供地图导航
 */

public class MapNavigationUtils {
    public static int DEFAULT_MAP_ZOOM_LEVEL = 16;
    /**
     * Starts empty and is written only in the AutoNavi branch when coordinates are parsed. It is
     * read only in that same branch, right after being set.
     */
    private static double location[] = new double[]{};

    /**
     * gisType codes: 1 is wgs84, 2 and 3 are gcj02, 4 is Baidu bd09. lng and lat arrive as strings
     * and are parsed only by the AutoNavi branch.
     */
    public static void mapNavigation(Context context, int gisType, String lng, String lat, String mapName) {

        new XPopup.Builder(context)
                .asBottomList("请选择导航",
                        new String[]{"高德地图", "百度地图"},
                        (position, text) -> {
                            // position is the index into the option array, so 1 is the second
                            // entry and 0 the first.
                            if (position == 1) {
                                try {
                                    if (Util.isAvilible(context, "com.baidu.BaiduMap")) {//传入指定应用包名
                                        String coord_type;

                                        // Baidu accepts the source system by name, so no
                                        // conversion is needed; for example, gisType 4 sends
                                        // coord_type=bd09ll.
                                        switch (gisType) {
                                            case 1:
                                                coord_type = "wgs84";
                                                break;
                                            case 2:
                                                coord_type = "gcj02";
                                                break;
                                            case 3:
                                                coord_type = "gcj02";
                                                break;
                                            case 4:
                                                coord_type = "bd09ll";
                                                break;
                                            default:
                                                // An unsupported gisType returns before any intent
                                                // is built or launched.
                                                ToastUtils.showShort("不支持的坐标系");
                                                return;
                                        }

                                        Intent intent = new Intent();
                                        // Only lat is tested for "no coordinates"; lng is ignored
                                        // in that case.
                                        if (lat.equals("") || lat.equals("0")) {//使用地名进行检索
                                            intent.setData(Uri.parse("baidumap://map/direction?coord_type=" + coord_type +
                                                    "&destination={{" + mapName + "}}&mode=driving"));
                                        } else {
                                            // The Baidu URI puts latitude first: lat "39.9" and
                                            // lng "116.4" give latlng:39.9,116.4.
                                            intent.setData(Uri.parse("baidumap://map/direction?coord_type=" + coord_type + "&destination=name:" + mapName +
                                                    "|latlng:" + lat + "," + lng + "&mode=driving"));
                                        }
                                        context.startActivity(intent); //启动调用
                                    } else {//未安装
                                        ToastUtils.showLong("未检测到百度地图客户端，请安装后重试。");
                                    }
                                } catch (Exception e) {
                                    // Any exception from building or launching the Baidu intent
                                    // ends here with a generic route-planning toast.
                                    ToastUtils.showLong("路线规划异常。");
                                }
                            } else if (position == 0) {
                                try {
                                    if (Util.isAvilible(context, "com.autonavi.minimap")) {    //传入指定应用包名
                                        // 无坐标时只按地名检索，不解析经纬度
                                        boolean byName = lat.equals("") || lat.equals("0");
                                        // 高德使用gcj02坐标，其他坐标系先转换
                                        switch (gisType) {
                                            case 1:// wgs84
                                                if (!byName) {
                                                    // A non-numeric lng or lat throws
                                                    // NumberFormatException here, which the catch below
                                                    // turns into a toast. The result is indexed [0]
                                                    // longitude and [1] latitude, as the URI below reads
                                                    // it.
                                                    location = CoordinateUtils.wgs84ToGcj02(Double.parseDouble(lng), Double.parseDouble(lat));
                                                }
                                                break;
                                            case 2:// gcj02
                                                if (!byName) {
                                                    // gcj02 input already matches what AutoNavi expects,
                                                    // so it is only parsed.
                                                    location = new double[]{Double.parseDouble(lng), Double.parseDouble(lat)};
                                                }
                                                break;
                                            case 3:// gcj02
                                                if (!byName) {
                                                    location = new double[]{Double.parseDouble(lng), Double.parseDouble(lat)};
                                                }
                                                break;
                                            case 4:// 百度
                                                if (!byName) {
                                                    // Baidu bd09 input is converted to gcj02 before use.
                                                    location = CoordinateUtils.bd09ToGcj02(Double.parseDouble(lng), Double.parseDouble(lat));
                                                }
                                                break;
                                            default:
                                                ToastUtils.showShort("不支持的坐标系");
                                                return;
                                        }

                                        Intent intent = new Intent();
                                        if (byName) {
                                            // dlat and dlon are left empty so AutoNavi resolves
                                            // the destination from dname alone.
                                            intent.setData(Uri.parse("amapuri://route/plan/?sid=&slat=&slon=&sname=&did=&dlat=&dlon=&dname=" + mapName + "&dev=0&t=0"));
                                        } else {
                                            // For example, gisType 2 with lng "116.4" and lat
                                            // "39.9" yields dlat=39.9&dlon=116.4.
                                            intent.setData(Uri.parse("amapuri://route/plan/?sid=&slat=&slon=&sname=&did=&dlat=" + location[1] + "&dlon=" + location[0] + "&dname=" + mapName + "&dev=0&t=0"));
                                        }
                                        context.startActivity(intent);
                                    } else {
                                        ToastUtils.showLong("未检测到高德地图客户端，请安装后重试。");
                                    }
                                } catch (Exception e) {
                                    // The exception text is logged under the tag "gd" before the
                                    // user sees the toast.
                                    Log.e("gd", e + "");
                                    ToastUtils.showLong("路线规划异常。");
                                }
                            }
                        })
                .show();
    }
}
