package com.synero.module.personal.bean;

import java.io.Serializable;

public class BalanceBean implements Serializable {

    /**
     * The balance in yuan, as text.
     */
    public String balance;
}
