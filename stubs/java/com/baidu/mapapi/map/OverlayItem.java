/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * One marked point of an ItemizedOverlay.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

    private final GeoPoint point;
    private Drawable marker;

    /** The stand-in shows no titles or snippets, so only the point is kept. */
    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
