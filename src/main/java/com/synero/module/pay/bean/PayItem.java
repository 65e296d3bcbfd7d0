package com.synero.module.pay.bean;

import java.io.Serializable;

/**
 * A pay method of the cashier; id "99" is the balance.
 */
public class PayItem implements Serializable {

    public String id;
    public String bank_name;
    public String ico_url;
    public String content;
    public boolean selected;
}
