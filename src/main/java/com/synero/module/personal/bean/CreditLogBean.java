package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * One credit change. time_bean carries the month heading for the first row of a month.
 */
public class CreditLogBean implements Serializable {

    private String event_note;
    private String create_at;
    private String scores;
    private CreditLogMonthBean time_bean;

    public String getEvent_note() {
        return event_note;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getScores() {
        return scores;
    }

    public CreditLogMonthBean getTimeBean() {
        if (time_bean == null) {
            time_bean = new CreditLogMonthBean();
        }
        return time_bean;
    }
}
