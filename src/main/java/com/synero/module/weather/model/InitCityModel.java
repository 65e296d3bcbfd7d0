package com.synero.module.weather.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded city list, to be saved into citytable.
 */
public class InitCityModel implements Serializable {

    private ArrayList<CityModel> list;

    public List<CityModel> getList() {
        return list;
    }

    public void setList(ArrayList<CityModel> list) {
        this.list = list;
    }
}
