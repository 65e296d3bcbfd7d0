/*
 * Holds the detail answer for one uploaded article, read through getters only: a nested Info with
 * its status and content strings, and the list of picture addresses.
 */
package com.synero.module.mobileedit.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An uploaded article in full (api_v4/mobileedit/detail): its info and picture addresses.
 */
public class MEDetailBean implements Serializable {

    private Info info;
    private ArrayList<String> images;

    public Info getInfo() {
        return info;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public static class Info implements Serializable {

        private String status;
        private String content;

        public String getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }
    }
}
