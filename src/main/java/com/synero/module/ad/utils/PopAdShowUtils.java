/*
 * Drops the ads a user has hidden from a collection and shows the rest in an AdPopWindow centered
 * on the activity's window. Hidden ads are read from the same preference JSON map that AdPopWindow
 * writes, keyed by ad id with the ad's modified time as value.
 */
package com.synero.module.ad.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class PopAdShowUtils {
    /**
     * Holds the most recently shown window; each call replaces it.
     */
    private static AdPopWindow popWindow;

    public static void showAdPopwindow(final Activity activity, final AdCollection adCollection) {
        // A null or empty ad list shows nothing.
        if (adCollection.ads == null) {
            return;
        }
        if (adCollection.ads.isEmpty()) {
            return;
        }

        HashMap adMap = new HashMap<>();
        String json = PreferenceUtil.getString(activity, "no_show_pop_ad_map");
        if (!TextUtils.isEmpty(json)) {
            adMap.putAll(JSONUtils.fromJson(json, HashMap.class));
        }

        // Removal goes through the iterator so the list can change while it is walked. An ad is
        // dropped only when its id is stored and the stored time equals its modified_at; if ad 7
        // was hidden at "t1" and is now "t2", it shows again.
        Iterator<AdBean> adCollectionSub = adCollection.ads.iterator();
        while (adCollectionSub.hasNext()) {
            AdBean adInfo = adCollectionSub.next();
            if (adMap.containsKey(adInfo.adinfo_id) && Objects.equals(adMap.get(adInfo.adinfo_id), adInfo.modified_at)) {
                adCollectionSub.remove();
            }
        }
        // The collection-level title flag is copied onto each ad, since AdPopWindow reads it from
        // the ads.
        Iterator<AdBean> adInfoList = adCollection.ads.iterator();
        while (adInfoList.hasNext()) {
            AdBean adInfo = adInfoList.next();
            adInfo.is_show_title = adCollection.is_show_title;
        }

        showPopwindow(activity, adCollection.ads, adCollection.width, adCollection.height, adCollection.getDuration());
    }

    private static void showPopwindow(final Activity activity, final List<AdBean> dataList, int width, int height, int second) {
        if (dataList == null) {
            return;
        }
        // Filtering can leave the list empty, in which case no popup is shown.
        if (dataList.isEmpty()) {
            return;
        }

        popWindow = new AdPopWindow(activity, dataList, width, height, second);
        popWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Starts the host window at full opacity.
        popWindow.backgroundAlpha(1);
    }
}
