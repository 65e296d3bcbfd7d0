/*
 * Read-only detail of one credit-mall order, the body that PersonalApi.getCreditMallOrdersDetail
 * returns for an order id. It repeats the goods fields of the list row and adds market_price,
 * order_sn, convert_code, goods_id and the lingqu_note and mianze_note texts, which the goods
 * detail also carries. All values are strings, and each getter returns its field as stored.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

public class CreditMallOrdersDetailBean implements Serializable {

    /**
     * Same flag as on the list row, where "1" is shown as collected.
     */
    private String is_get;
    private String lingqu_note;
    private String goods_name;
    private String goods_pic;
    private String credit_price;
    private String market_price;
    private String convert_code;
    private String order_sn;
    private String goods_num;
    private String created_at;
    private String mianze_note;
    private String goods_id;

    public String getIs_get() {
        return is_get;
    }

    public String getLingqu_note() {
        return lingqu_note;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public String getCredit_price() {
        return credit_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getConvert_code() {
        return convert_code;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getMianze_note() {
        return mianze_note;
    }

    public String getGoods_id() {
        return goods_id;
    }
}
