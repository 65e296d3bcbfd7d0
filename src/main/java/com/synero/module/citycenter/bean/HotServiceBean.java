package com.synero.module.citycenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The hot services group: a title and its services.
 */
public class HotServiceBean implements Serializable {

    private String title;
    private List<CityModuleBean> items;

    public String getTitle() {
        return title;
    }

    public List<CityModuleBean> getItems() {
        return items;
    }
}
