package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * A way to earn credit: scores got so far against credit_amount possible.
 */
public class CreditRuleBean implements Serializable {

    private String name;
    private String desc;
    private String scores;
    private String credit_amount;
    private String icon;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getScores() {
        return scores;
    }

    public String getCredit_amount() {
        return credit_amount;
    }

    public String getIcon() {
        return icon;
    }
}
