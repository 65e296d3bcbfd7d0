/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * One plan of a transit search (the stand-in's has a single leg).
 */
package com.baidu.mapapi.search;

public class MKTransitRoutePlan {

    final MKRoute route;

    MKTransitRoutePlan(MKRoute route) {
        this.route = route;
    }

    @Override
    public String toString() {
        return "MKTransitRoutePlan(" + route + ")";
    }
}
