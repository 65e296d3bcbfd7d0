/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * A plain search service: reverseGeocode answers its listener on the main looper with an
 * MKAddrInfo for the point, whose address is the stand-in device's configured address
 * (com.baidu.location.StandInPosition, i.e. the stub.location* system properties).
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
}
