/*
 * Serializable record of one station on a bus line. It holds the guid, name, code, bus info, in
 * and out times, and direction as strings, each with a getter and setter.
 */
package com.raltetix.news.shuqianrb.bus.model;

import java.io.Serializable;

public class BusLineDetailModel implements Serializable {
    private String sGuid;

    public String getSGuid() {
        return sGuid;
    }

    public void setSGuid(String sGuid) {
        this.sGuid = sGuid;
    }
    /**
     * sName starts each row's text in BusLineDetailAdapter.
     */
    private String sName;

    public String getSName() {
        return sName;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }
    private String sCode;

    public String getSCode() {
        return sCode;
    }

    public void setSCode(String sCode) {
        this.sCode = sCode;
    }
    /**
     * BusLineDetailAdapter shows this after the station name and treats null and empty the same
     * way, showing nothing.
     */
    private String busInfo;

    public String getBusInfo() {
        return busInfo;
    }

    public void setBusInfo(String busInfo) {
        this.busInfo = busInfo;
    }
    private String inTime;

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }
    private String outTime;

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }
    private String direction;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
