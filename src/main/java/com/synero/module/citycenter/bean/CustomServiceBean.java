package com.synero.module.citycenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One service group of the city-service tab: a title and its services.
 */
public class CustomServiceBean implements Serializable {

    private String title;
    private List<CityModuleBean> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CityModuleBean> getItems() {
        return items;
    }

    public void setItems(List<CityModuleBean> items) {
        this.items = items;
    }
}
