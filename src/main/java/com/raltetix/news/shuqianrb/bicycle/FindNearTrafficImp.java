/*
 * Serializable holder for a nearby station: its latitude, longitude, name and line, each with a
 * plain getter and setter.
 */
package com.raltetix.news.shuqianrb.bicycle;

import java.io.Serializable;

public class FindNearTrafficImp implements Serializable {
    /**
     * lat and lng are doubles, so they read 0.0 until set. The string fields read null.
     */
    private double lat;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
    private double lng;

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
    private String stationName;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
    private String line;

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }
}
