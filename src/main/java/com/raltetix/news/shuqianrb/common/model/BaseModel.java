package com.raltetix.news.shuqianrb.common.model;

import java.io.Serializable;

/** The old servers' answer: an error code ("0" is success) and its message. */
public class BaseModel implements Serializable {
    private String errorCode;
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
