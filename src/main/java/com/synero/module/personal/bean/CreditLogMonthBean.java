/*
 * Holds the month text of a credit-log heading, read through getMonth.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

public class CreditLogMonthBean implements Serializable {

    private String month;

    public String getMonth() {
        return month;
    }
}
