package com.synero.module.framework.bean;

import java.util.List;

/**
 * A page of a list answer: the items under "list" and the page counters. Some endpoints put their
 * own code and message inside the page, so it carries those fields as well.
 */
public class ListData<T> extends BaseResult {

    public int cur_page;
    public int total_page;
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
