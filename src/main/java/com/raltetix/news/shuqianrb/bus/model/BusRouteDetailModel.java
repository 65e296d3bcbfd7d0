/*
 * Serializable transfer plan. Its title is the row text in RouteAdapter and the heading in
 * BusRouteDetailActivity, which shows the detail below it.
 */
package com.raltetix.news.shuqianrb.bus.model;

import java.io.Serializable;

public class BusRouteDetailModel implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    private String detail;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
