package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * One order of the bill list. time, day and headtitle are filled by the screen from created_at
 * (epoch seconds).
 */
public class MyBillBean implements Serializable {

    private String com_ico;
    private String order_title;
    private String status_txt;
    private String created_at;
    public String total_amount;
    public String time;
    public String day;
    public String headtitle;

    public String getCom_ico() {
        return com_ico;
    }

    public String getOrder_title() {
        return order_title;
    }

    public String getStatus_txt() {
        return status_txt;
    }

    public String getCreated_at() {
        return created_at;
    }
}
