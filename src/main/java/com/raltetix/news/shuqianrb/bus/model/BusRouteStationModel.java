/*
 * Serializable place found for a typed address. Its name is the row text in RouteSearchPoiDialog,
 * and its strlatlon string is kept as given.
 */
package com.raltetix.news.shuqianrb.bus.model;

import java.io.Serializable;

public class BusRouteStationModel implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    private String strlatlon;

    public String getStrlatlon() {
        return strlatlon;
    }

    public void setStrlatlon(String strlatlon) {
        this.strlatlon = strlatlon;
    }
}
