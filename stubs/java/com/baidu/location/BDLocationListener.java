/*
 * Stand-in for the Baidu Location SDK (not served by any registry): only the members this app calls.
 * Receives the fixes a LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    /** Old SDK hook; the stand-in reports no POIs, so it is never called. */
    default void onReceivePoi(BDLocation location) {
    }
}
