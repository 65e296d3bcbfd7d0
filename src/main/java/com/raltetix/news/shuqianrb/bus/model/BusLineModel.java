/*
 * Serializable record of a bus line search result: the guid, lDirection, lName and direction
 * strings, each with a getter and setter.
 */
package com.raltetix.news.shuqianrb.bus.model;

import java.io.Serializable;

public class BusLineModel implements Serializable {
    private String guid;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
    private String lDirection;

    public String getLDirection() {
        return lDirection;
    }

    public void setLDirection(String lDirection) {
        this.lDirection = lDirection;
    }
    /**
     * lName and direction, not lDirection, make up the row text in BusLineSearchAdapter.
     */
    private String lName;

    public String getLName() {
        return lName;
    }

    public void setLName(String lName) {
        this.lName = lName;
    }
    private String direction;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
