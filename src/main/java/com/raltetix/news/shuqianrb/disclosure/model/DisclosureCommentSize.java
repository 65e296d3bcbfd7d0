/*
 * A serializable model that holds a status number and a message text, each with a plain getter and
 * setter.
 */
package com.raltetix.news.shuqianrb.disclosure.model;

import java.io.Serializable;

public class DisclosureCommentSize implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
