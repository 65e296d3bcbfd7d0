package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of credit changes (A) with the months the page covers (B).
 */
public class CreditLogData<A, B> implements Serializable {

    public int cur_page;
    public int total_page;
    private List<A> list;
    private List<B> months;

    public List<A> getList() {
        return list;
    }

    public List<B> getMonths() {
        return months;
    }
}
