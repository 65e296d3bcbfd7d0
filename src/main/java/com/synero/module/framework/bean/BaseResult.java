package com.synero.module.framework.bean;

import java.io.Serializable;

/**
 * The envelope every API answer shares: a result code (0 means success) and a message.
 */
public class BaseResult implements Serializable {

    private int code = -1;
    private String message;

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
}
