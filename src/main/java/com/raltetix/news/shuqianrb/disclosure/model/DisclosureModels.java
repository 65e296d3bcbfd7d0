/*
 * Wraps a data object whose list holds DisclosureModel entries; each getter returns its field as
 * is, null when never set.
 */
package com.raltetix.news.shuqianrb.disclosure.model;

import java.util.ArrayList;

public class DisclosureModels {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<DisclosureModel> list;

        public ArrayList<DisclosureModel> getList() {
            return list;
        }
    }
}
