/*
 * Holds the pay-password state reply, a mobile number and an isopen int. Gson fills the fields
 * directly from JSON keys of the same names.
 */
package com.raltetix.news.shuqianrb.personal.model;

import java.io.Serializable;

public class PayPasswordModel implements Serializable {
    private String mobile;

    public String getmobile() {
        return mobile;
    }

    public void setmobile(String mobile) {
        this.mobile = mobile;
    }
    private int isopen;

    public int getisopen() {
        return isopen;
    }

    public void setisopen(int isopen) {
        this.isopen = isopen;
    }
}
