package com.synero.module.livenews.model;

import java.io.Serializable;
import java.util.List;

/**
 * The channel list of the category index: the screen title (mtitle) and the channels under
 * "list".
 */
public class ChannelData<T> implements Serializable {

    public String mtitle;
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
