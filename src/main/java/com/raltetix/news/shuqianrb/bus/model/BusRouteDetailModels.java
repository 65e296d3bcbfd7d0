/*
 * Serializable wrapper around a list of transfer plans under result. It is null until set, and the
 * getter returns the stored list itself.
 */
package com.raltetix.news.shuqianrb.bus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusRouteDetailModels implements Serializable {
    private List<BusRouteDetailModel> result;

    public List<BusRouteDetailModel> getResult() {
        return result;
    }

    public void setResult(List<BusRouteDetailModel> result) {
        this.result = result;
    }
}
