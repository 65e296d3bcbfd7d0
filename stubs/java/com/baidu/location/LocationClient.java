/*
 * Stand-in for the Baidu Location SDK (not served by any registry): only the members this app calls.
 * A plain location "device": once started, the client reports one fix (position and address from
 * StandInPosition, i.e. the stub.location* system properties) to its registered listeners on the
 * main looper. requestLocation() reports another fix while the client is started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Runnable reportFix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            double[] latLng = StandInPosition.latLng();
            BDLocation location = new BDLocation(latLng[0], latLng[1], option.isNeedAddress());
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                if (listeners.contains(listener)) {
                    listener.onReceiveLocation(location);
                }
            }
        }
    };
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /** The stand-in needs no context; the SDK takes one (the app may pass null from ActivityUtils). */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        postFix();
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(reportFix);
    }

    /** Returns 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        postFix();
        return 0;
    }

    private void postFix() {
        mainHandler.removeCallbacks(reportFix);
        mainHandler.post(reportFix);
    }
}
