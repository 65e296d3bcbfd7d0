/*
 * Serializable wrapper around a list of found places under result. The list is null until
 * setResult stores one.
 */
package com.raltetix.news.shuqianrb.bus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusRouteStationModels implements Serializable {
    private List<BusRouteStationModel> result;

    public List<BusRouteStationModel> getResult() {
        return result;
    }

    public void setResult(List<BusRouteStationModel> result) {
        this.result = result;
    }
}
