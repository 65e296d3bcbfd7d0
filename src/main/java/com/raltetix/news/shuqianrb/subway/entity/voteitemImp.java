/*
 * Serializable holder of one vote option with id, name and num, all kept as strings. num must
 * therefore be parsed before any arithmetic on it.
 */
package com.raltetix.news.shuqianrb.subway.entity;

import java.io.Serializable;

public class voteitemImp implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
