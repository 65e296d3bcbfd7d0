/*
 * Serializable wrapper around the list of CityModel entries that getCity parses; the list stays
 * null until it is set or filled from the JSON.
 */
package com.raltetix.news.shuqianrb.weather.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InitCityModel implements Serializable {
    private List<com.synero.module.weather.model.CityModel> list;

    public List<com.synero.module.weather.model.CityModel> getList() {
        return list;
    }

    public void setList(List<com.synero.module.weather.model.CityModel> list) {
        this.list = list;
    }
}
