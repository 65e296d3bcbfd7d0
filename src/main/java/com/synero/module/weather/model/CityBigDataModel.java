package com.synero.module.weather.model;

import java.io.Serializable;

/**
 * One city the logged-in user follows (weather favorites).
 */
public class CityBigDataModel implements Serializable {

    private String city_code;

    public String getCity_code() {
        return city_code;
    }
}
