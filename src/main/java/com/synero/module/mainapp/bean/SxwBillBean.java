/*
 * Holds one bill or order record and implements Serializable, so instances can be written with
 * Java serialization. Most fields are private, with plain getters and setters. time, day,
 * headtitle and pay_amount are public and are read directly by the bill list adapter. Status and
 * timestamp values are kept as strings and are turned into numbers only where they are used.
 */
package com.synero.module.mainapp.bean;

import java.io.Serializable;

public class SxwBillBean implements Serializable{

    private String id;
    private String uid;
    private String com_order_sn;
    private String com_sn;
    private String order_module;
    private String order_sn;
    private String order_title;
    private String com_ico;
    /**
     * Image URL that the adapter loads into each row's icon.
     */
    private String icon_url;
    private String com_name;
    /**
     * The adapter shows pay_amount as the row's amount, not this value.
     */
    private String money_sum;
    /**
     * Kept as a string, but the adapter parses it with Integer.parseInt when refund_status is not
     * positive, so it must then be an integer string.
     */
    private String pay_status;//1、2 待支付 3 支付成功 4、5 支付失败
    private String order_status;
    /**
     * The adapter checks this first: a positive value overrides pay_status for the label shown,
     * and a null or empty value skips the label entirely.
     */
    private String refund_status;//退款阶段 1:申请 2:成功 3:失败
    private String status_txt;
    private String status_color;
    /**
     * Unlike created_at, this timestamp is stored as a long, and the adapter's month grouping does
     * not read it.
     */
    private long addtime;
    /**
     * Seconds since the epoch as a decimal string. The adapter parses it with Long.parseLong to
     * group rows by month, so a null or non-numeric value throws there.
     */
    private String created_at;
    private String pay_channel;//支付渠道
    private String pay_source;//支付媒介
    private String pay_source_txt;
    /**
     * These public fields are assigned directly rather than through setters. The adapter shows
     * time, day and pay_amount as they are and uses headtitle as the month header text.
     */
    public String time;
    public String day;
    public String headtitle;
    public String pay_amount;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCom_order_sn() {
        return com_order_sn;
    }

    public void setCom_order_sn(String com_order_sn) {
        this.com_order_sn = com_order_sn;
    }

    public String getCom_sn() {
        return com_sn;
    }

    public void setCom_sn(String com_sn) {
        this.com_sn = com_sn;
    }

    public String getOrder_module() {
        return order_module;
    }

    public void setOrder_module(String order_module) {
        this.order_module = order_module;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_title() {
        return order_title;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public String getMoney_sum() {
        return money_sum;
    }

    public void setMoney_sum(String money_sum) {
        this.money_sum = money_sum;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getStatus_txt() {
        return status_txt;
    }

    public void setStatus_txt(String status_txt) {
        this.status_txt = status_txt;
    }

    public String getCom_ico() {
        return com_ico;
    }

    public void setCom_ico(String com_ico) {
        this.com_ico = com_ico;
    }

    public String getCom_name() {
        return com_name;
    }

    public void setCom_name(String com_name) {
        this.com_name = com_name;
    }

    public String getPay_source() {
        return pay_source;
    }

    public void setPay_source(String pay_source) {
        this.pay_source = pay_source;
    }

    public String getStatus_color() {
        return status_color;
    }

    public void setStatus_color(String status_color) {
        this.status_color = status_color;
    }

    public String getPay_source_txt() {
        return pay_channel;
    }

    public void setPay_source_txt(String pay_source_txt) {
        this.pay_channel = pay_source_txt;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
