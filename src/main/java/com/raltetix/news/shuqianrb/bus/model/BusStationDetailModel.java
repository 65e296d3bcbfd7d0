/*
 * Serializable record of one line serving a station. It holds the guid, lDirection, lName,
 * dBusCard, inTime, sName and direction strings plus the int distince, each with a getter and
 * setter.
 */
package com.raltetix.news.shuqianrb.bus.model;

import java.io.Serializable;

public class BusStationDetailModel implements Serializable {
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
     * lName and direction make up the row text in BusStationDetailAdapter. The other fields are
     * not shown there.
     */
    private String lName;

    public String getLName() {
        return lName;
    }

    public void setLName(String lName) {
        this.lName = lName;
    }
    private String dBusCard;

    public String getDBusCard() {
        return dBusCard;
    }

    public void setDBusCard(String dBusCard) {
        this.dBusCard = dBusCard;
    }
    private String inTime;

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }
    private String sName;

    public String getSName() {
        return sName;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }
    private String direction;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
    /**
     * distince is an int, so it reads 0 until set, where the string fields read null.
     */
    private int distince;

    public int getDistince() {
        return distince;
    }

    public void setDistince(int distince) {
        this.distince = distince;
    }
}
