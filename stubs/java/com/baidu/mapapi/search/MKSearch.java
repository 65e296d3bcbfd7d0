/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * A plain search service: reverseGeocode answers its listener on the main looper with an
 * MKAddrInfo for the point, whose address is the stand-in device's configured address
 * (com.baidu.location.StandInPosition, i.e. the stub.location* system properties). The route
 * searches answer on the main looper with one plan whose route is the straight line between the
 * two nodes (the stand-in has no road or transit data).
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.StandInPosition;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return listener != null;
    }

    /** Returns 0 when the answer is on its way, -1 when init was not called with a listener. */
    public int reverseGeocode(GeoPoint point) {
        final MKSearchListener target = listener;
        if (target == null || point == null) {
            return -1;
        }
        final MKAddrInfo info = new MKAddrInfo();
        info.geoPt = point;
        info.strAddr = StandInPosition.address();
        info.type = MKAddrInfo.MK_REVERSEGEOCODE;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onGetAddrResult(info, 0);
            }
        });
        return 0;
    }

    /** Returns 0 when the answer is on its way, -1 without a listener or a node's point. */
    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        final MKSearchListener target = listener;
        if (target == null || start == null || end == null || start.pt == null || end.pt == null) {
            return -1;
        }
        final MKDrivingRouteResult result = new MKDrivingRouteResult(new MKRoutePlan(new MKRoute(start.pt, end.pt)));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onGetDrivingRouteResult(result, 0);
            }
        });
        return 0;
    }

    public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        final MKSearchListener target = listener;
        if (target == null || start == null || end == null || start.pt == null || end.pt == null) {
            return -1;
        }
        final MKWalkingRouteResult result = new MKWalkingRouteResult(new MKRoutePlan(new MKRoute(start.pt, end.pt)));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onGetWalkingRouteResult(result, 0);
            }
        });
        return 0;
    }

    public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
        final MKSearchListener target = listener;
        if (target == null || start == null || end == null || start.pt == null || end.pt == null) {
            return -1;
        }
        final MKTransitRouteResult result = new MKTransitRouteResult(new MKTransitRoutePlan(new MKRoute(start.pt, end.pt)));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onGetTransitRouteResult(result, 0);
            }
        });
        return 0;
    }
}
