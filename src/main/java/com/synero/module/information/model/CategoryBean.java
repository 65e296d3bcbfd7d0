/*
 * Holds one content category as public fields with getters and setters. Every value is kept as a
 * String except the nested child list and the isnewadd flag. A category can carry its own
 * sub-categories in district_child, giving a tree of the same type, and up to eight ad slot codes.
 * Equality and hashing rest on id alone, so lists and sets treat beans with the same id as one
 * category regardless of title or other fields.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryBean implements Serializable {
    public String id;
    public String title;
    public String pid;

    public String open_type;
    public String third_url;

    //区县自带栏目
    public String is_district;
    public String is_subscribe;
    public String tj;
    /**
     * Children are CategoryBean too, so each one can hold its own district_child list. The field
     * is null until set, not an empty list.
     */
    public ArrayList<CategoryBean> district_child;

    public String ad_pos;
    public String ad_pos2;
    public String ad_pos3;
    public String ad_pos4;
    public String ad_pos5;
    public String ad_pos6;
    public String ad_pos7;
    public String ad_pos8;
    /**
     * Primitive flag that starts false. Neither constructor sets it.
     */
    public boolean isnewadd;

    public String can_reply;
    public String can_newTop;

    public CategoryBean() {
    }

    /**
     * Sets only these five fields, so pid, the ad slots and district_child stay null.
     */
    public CategoryBean(String id, String title, String tj, String open_type, String is_district) {
        this.id = id;
        this.title = title;
        this.tj = tj;
        this.open_type = open_type;
        this.is_district = is_district;
    }

    /**
     * Two beans with id "12" but different titles are equal. When id is null, a bean equals only
     * itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CategoryBean) {
            CategoryBean e = (CategoryBean) obj;
            return obj == this || id != null && id.equals(e.id);
        }
        return false;
    }

    /**
     * Matches equals: hashing by id keeps equal beans in one bucket. A null id falls back to
     * identity hashing. Changing id through setId after adding the bean to a hash set means the
     * set can no longer find it.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAd_pos() {
        return ad_pos;
    }

    public void setAd_pos(String ad_pos) {
        this.ad_pos = ad_pos;
    }

    public String getAd_pos2() {
        return ad_pos2;
    }

    public void setAd_pos2(String ad_pos2) {
        this.ad_pos2 = ad_pos2;
    }

    public String getAd_pos3() {
        return ad_pos3;
    }

    public void setAd_pos3(String ad_pos3) {
        this.ad_pos3 = ad_pos3;
    }

    public String getAd_pos4() {
        return ad_pos4;
    }

    public void setAd_pos4(String ad_pos4) {
        this.ad_pos4 = ad_pos4;
    }

    public String getAd_pos5() {
        return ad_pos5;
    }

    public void setAd_pos5(String ad_pos5) {
        this.ad_pos5 = ad_pos5;
    }

    public String getAd_pos6() {
        return ad_pos6;
    }

    public void setAd_pos6(String ad_pos6) {
        this.ad_pos6 = ad_pos6;
    }

    public String getAd_pos7() {
        return ad_pos7;
    }

    public void setAd_pos7(String ad_pos7) {
        this.ad_pos7 = ad_pos7;
    }

    public String getAd_pos8() {
        return ad_pos8;
    }

    public void setAd_pos8(String ad_pos8) {
        this.ad_pos8 = ad_pos8;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getThird_url() {
        return third_url;
    }

    public void setThird_url(String third_url) {
        this.third_url = third_url;
    }

    public String getIs_district() {
        return is_district;
    }

    public void setIs_district(String is_district) {
        this.is_district = is_district;
    }

    public String getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(String is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public String getTj() {
        return tj;
    }

    public void setTj(String tj) {
        this.tj = tj;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this bean.
     */
    public ArrayList<CategoryBean> getDistrict_child() {
        return district_child;
    }

    public void setDistrict_child(ArrayList<CategoryBean> district_child) {
        this.district_child = district_child;
    }
}
