/*
 * Serializable holder for one keyword string, with a plain getter and setter and no other state.
 */
package com.raltetix.news.shuqianrb.bus.model;

import java.io.Serializable;

public class BusRecordModel implements Serializable {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
