/*
 * Read-only data for one credit-mall goods item: name, picture, stock and price in credit, all
 * kept as strings as parsed.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

public class CreditMallGoodsBean implements Serializable {

    private String goods_name;
    private String credit_price;
    private String stock;
    private String goods_pic;

    public String getGoods_name() {
        return goods_name;
    }

    public String getCredit_price() {
        return credit_price;
    }

    public String getStock() {
        return stock;
    }

    public String getGoods_pic() {
        return goods_pic;
    }
}
