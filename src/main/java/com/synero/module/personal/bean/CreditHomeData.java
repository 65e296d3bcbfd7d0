package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's credit: the total, the earning rules and the task list.
 */
public class CreditHomeData implements Serializable {

    private String credit;
    private List<CreditRuleBean> rules;
    private List<ScoreHomeBean.TaskInfoBean> task_info;

    public String getCredit() {
        return credit;
    }

    public List<CreditRuleBean> getRules() {
        return rules;
    }

    public List<ScoreHomeBean.TaskInfoBean> getTask_info() {
        return task_info;
    }
}
