package com.synero.module.group.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The counties answer: the screen title (mtitle) and one entry per group under "list".
 */
public class GroupListData<T> implements Serializable {

    public String mtitle;
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
