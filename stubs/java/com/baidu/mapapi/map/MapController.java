/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * Moves and zooms its MapView (the stand-in does not animate).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.moveTo(point);
    }

    public void animateTo(GeoPoint point) {
        mapView.moveTo(point);
    }

    public void setZoom(float level) {
        mapView.zoomTo(level);
    }
}
