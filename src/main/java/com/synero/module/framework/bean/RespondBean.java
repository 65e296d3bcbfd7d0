package com.synero.module.framework.bean;

import java.io.Serializable;

/**
 * A raw answer of the okhttp-style client: HTTP-like status, result code and message as the server
 * sent them, or the exception that stopped the request.
 */
public class RespondBean implements Serializable {

    private int status;
    private int code = -1;
    private String message;
    private transient Exception e;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Exception getE() {
        return e;
    }

    public void setE(Exception e) {
        this.e = e;
    }
}
