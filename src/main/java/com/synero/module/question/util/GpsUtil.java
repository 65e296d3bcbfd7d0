/*
 * Reports whether location is switched on, returning true when either the GPS provider or the
 * network provider is enabled in the system LocationManager.
 */
package com.synero.module.question.util;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil {

    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gps || network;

    }

}
