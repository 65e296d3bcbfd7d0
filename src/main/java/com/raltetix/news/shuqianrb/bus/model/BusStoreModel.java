/*
 * Serializable saved favourite. Its title, keyword, startEndStation and direction fields match
 * those that RestService sends when storing one, and it adds the int categoty.
 */
package com.raltetix.news.shuqianrb.bus.model;

import java.io.Serializable;

public class BusStoreModel implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    private String startEndStation;

    public String getStartEndStation() {
        return startEndStation;
    }

    public void setStartEndStation(String startEndStation) {
        this.startEndStation = startEndStation;
    }
    /**
     * BusStoreAdapter appends this to the title only when it is not null.
     */
    private String direction;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
    /**
     * categoty is an int, so it reads 0 until set.
     */
    private int categoty;

    public int getCategoty() {
        return categoty;
    }

    public void setCategoty(int categoty) {
        this.categoty = categoty;
    }
}
