/*
 * Holds one news column's fields, with equals and hashCode keyed only on id.
 */
package com.synero.module.news.model;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable {

    public String id;
    public String title;
    public String pid;
    public String tj;
    public String open_type;
    public String can_reply;
    public String pass;
    public String third_url;
    public String is_district;
    public List<Channel> district_child;
    public String is_subscribe;

    public String can_newTop;

    public String px;
    public boolean isnewadd = false;//是否新增栏目 标志

    public String ad_pos;
    public String ad_pos2;
    public String ad_pos3;
    public String ad_pos4;
    public String ad_pos5;
    public String ad_pos6;
    public String ad_pos7;
    public String ad_pos8;

    public Channel() {
    }

    /**
     * Sets five fields; every other field stays null and isnewadd stays false.
     */
    public Channel(String id, String title, String tj, String open_type, String is_district) {
        this.id = id;
        this.title = title;
        this.tj = tj;
        this.open_type = open_type;
        this.is_district = is_district;
    }

    @Override
    public boolean equals(Object o) {
        // Null or non-Channel arguments give false; with a null id, a channel equals only itself.
        return o instanceof Channel && (o == this || (id != null && id.equals(((Channel) o).id)));
    }

    @Override
    public int hashCode() {
        // A null id falls back to the identity hash, which keeps hashCode consistent with equals.
        return id != null ? id.hashCode() : super.hashCode();
    }


}
