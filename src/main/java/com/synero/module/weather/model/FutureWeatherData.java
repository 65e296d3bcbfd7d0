package com.synero.module.weather.model;

import java.io.Serializable;

/**
 * Forecast of one coming day: description, low and high temperature, and the numeric weather
 * code as a string.
 */
public class FutureWeatherData implements Serializable {

    private String weatherstate;
    private String low;
    private String high;
    private String code;

    public String getWeatherstate() {
        return weatherstate;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }

    public String getCode() {
        return code;
    }
}
