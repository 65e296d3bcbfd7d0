/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * The layer that shows a transit plan (the stand-in map draws nothing; it keeps the plan).
 */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends Overlay {

    private MKTransitRoutePlan plan;

    public TransitOverlay(Activity activity, MapView mapView) {
    }

    public void setData(MKTransitRoutePlan plan) {
        this.plan = plan;
    }

    @Override
    public String toString() {
        return "TransitOverlay(" + plan + ")";
    }
}
