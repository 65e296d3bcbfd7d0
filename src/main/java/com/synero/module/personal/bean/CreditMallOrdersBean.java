/*
 * Read-only data of one exchange record. It is carried in the page that
 * PersonalApi.getCreditMallOrders returns and is shown by CreditMallOrderViewHolder.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * One row of the exchange-record list.
 */
public class CreditMallOrdersBean implements Serializable {

    private String id;
    private String goods_name;
    private String goods_pic;
    private String credit_price;
    private String goods_num;
    private String created_at;
    /**
     * CreditMallOrderViewHolder compares this with "1"; any other value, null included, shows as
     * not collected.
     */
    private String is_get;

    public String getId() {
        return id;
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

    public String getGoods_num() {
        return goods_num;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getIs_get() {
        return is_get;
    }
}
