package com.synero.module.shaibar.bean;

/**
 * A report reason, read from the asset reason.json ({"items":[{"id","name"}]}).
 */
public class ShaiBarReportBean {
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
