/*
 * Serializable holder of one name string, with a plain getter and setter and no checks.
 */
package com.raltetix.news.shuqianrb.subway.entity;

import java.io.Serializable;

public class ExitMessageImp implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
