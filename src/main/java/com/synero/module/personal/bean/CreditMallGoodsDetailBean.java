/*
 * Read-only detail of one credit-mall goods item, the body that
 * PersonalApi.getCreditMallGoodsDetail returns. Every value is a string except imgs, a list of
 * image strings. Each getter returns its field unchanged, null included.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.List;

public class CreditMallGoodsDetailBean implements Serializable {

    private String goods_name;
    private List<String> imgs;
    private String credit_price;
    private String market_price;
    private String stock;
    private String description;
    private String lingqu_note;
    private String mianze_note;

    public String getGoods_name() {
        return goods_name;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getCredit_price() {
        return credit_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getStock() {
        return stock;
    }

    public String getDescription() {
        return description;
    }

    public String getLingqu_note() {
        return lingqu_note;
    }

    public String getMianze_note() {
        return mianze_note;
    }
}
