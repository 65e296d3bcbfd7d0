/*
 * Asks the Baidu location SDK for a location fix and hands it to an X5WebBridge.Location callback.
 * If both location permissions are already held, it configures a LocationClient for GPS, gcj02
 * coordinates, address and location description, registers a listener and starts the client.
 * Otherwise it first requests the permission group and does the same setup in onGranted, or shows
 * a toast if the request is denied. The listener unregisters itself, stops the client and clears
 * it when a location arrives, then forwards that result through getBDLocation.
 */
package com.synero.module.framework.utils;

import android.Manifest;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.synero.module.framework.web.X5WebBridge;

import java.util.List;

/**
 * 使用百度定位工具封装获取坐标
 */
public final class LocationUtil {

    public static void getLocationDta(X5WebBridge.Location bdlocation) {
        // A one-element array, so the anonymous listener and the permission callback can reassign
        // the client. It is local, so each call gets its own client.
        LocationClient[] mLocationClient = {null};
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (mLocationClient[0] == null) {
                // The client is bound to whichever activity is on top at the moment of the call.
                mLocationClient[0] = new LocationClient(ActivityUtils.getTopActivity());
                LocationClientOption option = new LocationClientOption();

                option.setOpenGps(true); // 打开gps
                // Coordinates handed to the callback are in gcj02 rather than Baidu's own bd09
                // system.
                option.setCoorType("gcj02"); // 设置坐标类型
                option.setIsNeedAddress(true);
                option.setIsNeedLocationDescribe(true);
                option.setIgnoreKillProcess(true);
                option.SetIgnoreCacheException(true);
                mLocationClient[0].setLocOption(option);
            }
            mLocationClient[0].registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Cleanup runs before the result is forwarded, so the callback sees a stopped
                    // client and no listener is left registered.
                    mLocationClient[0].unRegisterLocationListener(this);
                    mLocationClient[0].stop();
                    mLocationClient[0] = null;
                    bdlocation.getBDLocation(location);
                }
            });
            // Locating is asynchronous, so getLocationDta returns before onReceiveLocation
            // delivers the fix.
            mLocationClient[0].start();
        } else {
            // Without both permissions, no client exists until the user grants the request.
            PermissionUtils.permissionGroup(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(@NonNull List<String> granted) {
                    // Repeats the option setup of the granted branch, so any change to the options
                    // must be made in both places.
                    if (mLocationClient[0] == null) {
                        mLocationClient[0] = new LocationClient(ActivityUtils.getTopActivity());
                        LocationClientOption option = new LocationClientOption();
                        option.setOpenGps(true); // 打开gps
                        option.setCoorType("gcj02"); // 设置坐标类型
                        option.setIsNeedAddress(true);
                        option.setIsNeedLocationDescribe(true);
                        option.setIgnoreKillProcess(true);
                        option.SetIgnoreCacheException(true);
                        mLocationClient[0].setLocOption(option);
                    }
                    mLocationClient[0].registerLocationListener(new BDAbstractLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation location) {
                            mLocationClient[0].unRegisterLocationListener(this);
                            mLocationClient[0].stop();
                            mLocationClient[0] = null;
                            bdlocation.getBDLocation(location);
                        }
                    });
                    mLocationClient[0].start();
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    // On denial the bridge callback is not invoked at all; the user sees only a
                    // short toast.
                    Toast.makeText(ActivityUtils.getTopActivity(), "请先开启定位权限", Toast.LENGTH_SHORT).show();
                }
            }).request();
        }
    }
}
