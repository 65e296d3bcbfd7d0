package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * Answer to a credit-mall exchange: the order it created.
 */
public class CreditMallExchangeBean implements Serializable {

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
