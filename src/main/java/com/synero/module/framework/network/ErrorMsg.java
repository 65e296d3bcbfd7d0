package com.synero.module.framework.network;

import java.io.Serializable;

/**
 * A failed call: the server's result code ("-1" for transport and parse failures) and a message
 * that can be shown to the user.
 */
public class ErrorMsg implements Serializable {

    public String code;
    public String msg;

    public ErrorMsg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ErrorMsg{code=" + code + ", msg=" + msg + "}";
    }
}
