package com.synero.module.mobileedit.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One article of mobile editing: a local draft (the database row _id, state 1-4 of the upload)
 * or an uploaded article from the server (id, status "1" = published and no longer editable).
 * edittime is in seconds; pics is the first picture; images are all picture addresses.
 */
public class MEIndexBean implements Serializable {

    private String _id;
    private String id;
    private String title;
    private String content;
    private String edittime;
    private String status;
    private String pics;
    private String state;
    private String size;
    private ArrayList<String> images;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEdittime() {
        return edittime;
    }

    public void setEdittime(String edittime) {
        this.edittime = edittime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
