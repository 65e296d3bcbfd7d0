package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * The order number of a recharge, to pay through native://pay.
 */
public class PaySn implements Serializable {

    public String pay_sn;
}
