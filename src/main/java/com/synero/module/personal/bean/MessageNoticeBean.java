/*
 * Data of one message plus two list-screen flags; MessageItemBean extends it unchanged. The server
 * fields are read through getters, and only is_read can also be written. showCheck and check have
 * getters and setters so the screen can flip them.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * A message. showCheck and check are screen state (edit mode, ticked).
 */
public class MessageNoticeBean implements Serializable {

    private String id;
    private String is_read;
    private String app_ico;
    private String app_name;
    private String received_at;
    private String title;
    private String content;
    private String url;
    private boolean showCheck;
    private boolean check;

    public String getId() {
        return id;
    }

    public String getIs_read() {
        return is_read;
    }

    /**
     * Lets the screen change the read state in place on the held object.
     */
    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getApp_ico() {
        return app_ico;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getReceived_at() {
        return received_at;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        // Null becomes an empty string, so the text can be shown directly; the other getters
        // return null as stored.
        return content == null ? "" : content;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    /**
     * False until setCheck is called, since a boolean field starts false.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
