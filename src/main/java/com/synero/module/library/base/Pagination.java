/*
 * Holds paging state for list loading: an accumulating item list, the current page starting at 1,
 * a page size of 20 and an end flag. reset restores the counters but keeps the list, which clear
 * empties separately.
 */
package com.synero.module.library.base;

import java.util.ArrayList;
import java.util.List;

public class Pagination<T> {
    public List<T> list = new ArrayList<>();

    public int page = 1;
    public int rowsofpage = 20;
    public boolean end = false;

    public void reset() {
        page = 1;
        rowsofpage = 20;
        end = false;
    }

    public void add(T one) {
        list.add(one);
    }

    public void addAll(List<T> list) {
        this.list.addAll(list);
    }

    public void clear() {
        list.clear();
    }

    public void end() {
        end = true;
    }

    public void pageAdd() {
        page++;
    }
}
