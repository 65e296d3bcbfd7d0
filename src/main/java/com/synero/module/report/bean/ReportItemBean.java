package com.synero.module.report.bean;

import java.io.Serializable;

/**
 * One report reason from the asset reason.json. select is the screen's own state and is not part
 * of the file.
 */
public class ReportItemBean implements Serializable {

    private String id;
    private String name;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
