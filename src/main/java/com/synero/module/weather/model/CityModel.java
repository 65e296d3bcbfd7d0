package com.synero.module.weather.model;

import java.io.Serializable;

/**
 * One city of the weather city list, stored in citytable: id, name, its pinyin and first letter
 * for searching.
 */
public class CityModel implements Serializable {

    private String cityid;
    private String cityname;
    private String pinyin;
    private String firstletter;

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getFirstletter() {
        return firstletter;
    }
}
