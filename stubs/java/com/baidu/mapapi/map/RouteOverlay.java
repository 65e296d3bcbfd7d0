/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * The layer that shows a driving or walking route (the stand-in map draws nothing; it keeps the route).
 */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {

    private MKRoute route;

    public RouteOverlay(Activity activity, MapView mapView) {
    }

    public void setData(MKRoute route) {
        this.route = route;
    }

    @Override
    public String toString() {
        return "RouteOverlay(" + route + ")";
    }
}
