/*
 * Generic over the item type T. getList returns the parsed list as stored, so it is null when no
 * list was set.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of cards.
 */
public class CardListData<T> implements Serializable {

    public int cur_page;
    public int total_page;
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
