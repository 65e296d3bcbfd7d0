/*
 * Four public text fields, each with a getter and none with a setter, so they are filled by direct
 * field writes.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * One application or category hit of the combined search.
 */
public class SearchItemBean implements Serializable {

    public String title;
    public String info;
    public String pic;
    public String dispatch;

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getPic() {
        return pic;
    }

    public String getDispatch() {
        return dispatch;
    }
}
