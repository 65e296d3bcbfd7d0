package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * One balance change; change_type 1 is an income.
 */
public class BalanceDetailBean implements Serializable {

    public String title;
    public String date;
    public int change_type;
    public String change_amount;
    public String total_amount;
}
