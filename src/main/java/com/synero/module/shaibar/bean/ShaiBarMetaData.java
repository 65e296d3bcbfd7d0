package com.synero.module.shaibar.bean;

import java.util.List;

/**
 * A thread's detail (baoliaos/posts/{thread_id}): the thread itself and its comment floors.
 */
public class ShaiBarMetaData<T> {
    private ShaiBarListItemBean thread;
    private List<T> items;

    public ShaiBarListItemBean getThread() {
        return thread;
    }

    public List<T> getItems() {
        return items;
    }
}
