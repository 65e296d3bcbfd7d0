/*
 * Holds one BMapManager and the application context for Baidu map and location use.
 * initEngineManager must run first, because getLocationClient builds its client on the stored
 * context.
 */
package com.raltetix.news.shuqianrb.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;

public class BaiduMapUtil {
    private static BMapManager manager;
    private static Context appContext;

    public static void initEngineManager(Context context) {
        // Prefers the application context so no activity is held statically, and falls back to the
        // given context when there is none.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = new BMapManager(appContext);
    }

    public static BMapManager getManager() {
        return manager;
    }

    public static LocationClient getLocationClient(BDLocationListener listener) {
        LocationClient client = new LocationClient(appContext);
        client.registerLocationListener(listener);
        return client;
    }

    public static void destroy() {
        // Only drops the reference, so getManager returns null until initEngineManager runs again.
        manager = null;
    }
}
