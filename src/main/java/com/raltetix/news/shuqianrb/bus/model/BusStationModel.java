/*
 * Serializable record of a station search result: the canton, direct, name, noteGuid, road, sect
 * and direction strings, each with a getter and setter.
 */
package com.raltetix.news.shuqianrb.bus.model;

import java.io.Serializable;

public class BusStationModel implements Serializable {
    private String canton;

    public String getCanton() {
        return canton;
    }

    public void setCanton(String canton) {
        this.canton = canton;
    }
    /**
     * BusStationSearchAdapter shows name, road and this direct field. It does not show the
     * direction field below.
     */
    private String direct;

    public String getDirect() {
        return direct;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    private String noteGuid;

    public String getNoteGuid() {
        return noteGuid;
    }

    public void setNoteGuid(String noteGuid) {
        this.noteGuid = noteGuid;
    }
    private String road;

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }
    private String sect;

    public String getSect() {
        return sect;
    }

    public void setSect(String sect) {
        this.sect = sect;
    }
    private String direction;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
