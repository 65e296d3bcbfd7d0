/*
 * Serializable holder for one followed city's id string; getCities parses its list of these.
 */
package com.raltetix.news.shuqianrb.weather.model;

import java.io.Serializable;

public class CityBigDataModel implements Serializable {
    private String cityIdString;

    public String getCityIdString() {
        return cityIdString;
    }

    public void setCityIdString(String cityIdString) {
        this.cityIdString = cityIdString;
    }
}
