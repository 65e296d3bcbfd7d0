package com.synero.module.question.model;

/**
 * A report reason, read from the asset reason.json ({"items":[{"id","name"}]}).
 */
public class QuestionReportBean {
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
