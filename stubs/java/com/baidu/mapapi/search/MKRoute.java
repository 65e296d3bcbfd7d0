/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * A found route. The stand-in search has no road data, so a route is the straight line between
 * its two ends.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {

    final GeoPoint start;
    final GeoPoint end;

    MKRoute(GeoPoint start, GeoPoint end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return "MKRoute(" + start + " -> " + end + ")";
    }
}
