/*
 * Nests the score-task data. TaskInfoBean is one row with name, desc, show_scores and a list of
 * ItemsBean. Each ItemsBean carries one task's name, bname, ico, desc_items and user_scores
 * against total_scores. ScoreHomeBean itself has no fields; CreditHomeData uses TaskInfoBean for
 * its task_info list.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holder of the score-task rows. A row with an id is a group heading; a row without one shows
 * its first item.
 */
public class ScoreHomeBean implements Serializable {

    public static class TaskInfoBean implements Serializable {
        private String id;
        private String name;
        private String desc;
        private String show_scores;
        private List<ItemsBean> items;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            // Null becomes an empty string so the text can be shown directly; the other getters
            // return null as stored.
            return desc == null ? "" : desc;
        }

        public String getShow_scores() {
            return show_scores;
        }

        /**
         * Returned as stored, so it is null when the row carried no items.
         */
        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean implements Serializable {
            private List<String> desc_items;
            private String name;
            private String bname;
            private String user_scores;
            private String total_scores;
            private String ico;

            public List<String> getDesc_items() {
                return desc_items;
            }

            public String getName() {
                return name;
            }

            public String getBname() {
                return bname;
            }

            public String getUser_scores() {
                return user_scores;
            }

            public String getTotal_scores() {
                return total_scores;
            }

            public String getIco() {
                return ico;
            }
        }
    }
}
