package com.synero.module.pay.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The cashier data of an order: the order and the pay methods offered.
 */
public class CouponResult implements Serializable {

    public OrderInfo order_info;
    public List<PayItem> pay_list;

    public static class OrderInfo implements Serializable {
        /**
         * Seconds left to pay.
         */
        public long time_left;
        public String pay_sn;
        /**
         * Amount in fen.
         */
        public String total_amount;
    }
}
