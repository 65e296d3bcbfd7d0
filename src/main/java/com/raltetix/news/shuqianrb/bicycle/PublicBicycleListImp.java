/*
 * Serializable wrapper around a list of PubicBicycleImp entries. The list is null until
 * setPubicBicycleList stores one, and the getter returns that same list object.
 */
package com.raltetix.news.shuqianrb.bicycle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicBicycleListImp implements Serializable {
    private List<PubicBicycleImp> pubicBicycleList;

    public List<PubicBicycleImp> getPubicBicycleList() {
        return pubicBicycleList;
    }

    public void setPubicBicycleList(List<PubicBicycleImp> pubicBicycleList) {
        this.pubicBicycleList = pubicBicycleList;
    }
}
