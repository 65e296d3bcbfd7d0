/*
 * Serializable wrapper around one advert under data. The advert's image and link address are only
 * read here, and nothing in these classes writes them.
 */
package com.raltetix.news.shuqianrb.bus.model;

import java.io.Serializable;

public class BusAdModel implements Serializable {
    private Ad data;

    public Ad getData() {
        return data;
    }

    public static class Ad implements Serializable {
        private String img;
        private String linkUrl;

        public String getImg() {
            return img;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
