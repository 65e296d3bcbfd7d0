/*
 * Carries the weather payload, whose items string holds the encrypted weather list.
 */
package com.synero.module.news.http;

import java.io.Serializable;

/**
 * WeatherResult
 */
public class CWeatherAESResult implements Serializable {

    public String items;

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

}
