/*
 * Holds a sign-in summary as plain serializable data: a count of consecutive sign-ins, an int flag
 * for today, and a list of per-day log entries. Each entry carries a score, a signed flag, a today
 * flag, display text and a local overdue flag. The field names match the snake_case keys in the
 * sample payload comments.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.List;

public class SignInDataBean implements Serializable {
    /**
     * consecutive_times : 0
     * today_signed : 0
     * sign_logs : [{"score":0,"signed":0,"is_today":0,"show_text":""}]
     */

    private int consecutive_times;
    /**
     * Kept as an int flag (0 in the sample) rather than a boolean, so callers compare it with
     * numbers.
     */
    private int today_signed;
    /**
     * Null until it is set. The getter hands back this same list reference, so changes made
     * through it show up here.
     */
    private List<SignLogsBean> sign_logs;

    public int getConsecutive_times() {
        return consecutive_times;
    }

    public void setConsecutive_times(int consecutive_times) {
        this.consecutive_times = consecutive_times;
    }

    public int getToday_signed() {
        return today_signed;
    }

    public void setToday_signed(int today_signed) {
        this.today_signed = today_signed;
    }

    public List<SignLogsBean> getSign_logs() {
        return sign_logs;
    }

    public void setSign_logs(List<SignLogsBean> sign_logs) {
        this.sign_logs = sign_logs;
    }

    /**
     * One day's entry in sign_logs. It is Serializable like its outer class so the whole list can
     * be serialized along with the summary.
     */
    public static class SignLogsBean implements Serializable {
        /**
         * score : 0
         * signed : 0
         * is_today : 0
         * show_text :
         */

        private int score;
        private int signed;
        private int is_today;
        private String show_text;
        /**
         * Not among the sample payload keys. It starts false and changes only when setOverdue is
         * called.
         */
        private boolean isOverdue = false;

        public boolean isOverdue() {
            return isOverdue;
        }

        public void setOverdue(boolean overdue) {
            isOverdue = overdue;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getSigned() {
            return signed;
        }

        public void setSigned(int signed) {
            this.signed = signed;
        }

        public String getShow_text() {
            return show_text;
        }

        public void setShow_text(String show_text) {
            this.show_text = show_text;
        }

        public int getIs_today() {
            return is_today;
        }

        public void setIs_today(int is_today) {
            this.is_today = is_today;
        }
    }
}
