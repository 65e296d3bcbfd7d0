package com.app.statistics.util;

import android.location.Address;
import android.location.Geocoder;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /**
     * Reverse geocodes a position through the platform Geocoder.
     *
     * @return the first address, or null when there is none
     */
    public static Address getAddress(double lat, double lng) throws IOException {
        Geocoder geocoder = new Geocoder(Utils.getApp(), Locale.getDefault());
        List<Address> list = geocoder.getFromLocation(lat, lng, 1);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }
}
