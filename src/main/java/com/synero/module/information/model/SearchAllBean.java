/*
 * Plain holder of one combined-search answer. Any of its lists may be null, because nothing here
 * gives them a default.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the combined search (v5/search): paging plus applications, categories, subject news
 * and other news.
 */
public class SearchAllBean implements Serializable {

    public Meta _meta;
    public List<SearchItemBean> application;
    public List<SearchItemBean> category;
    public List<NewsInfoBean> subject_news;
    public List<NewsInfoBean> other_news;

    /**
     * Paging numbers of the search answer, kept in a nested class of their own.
     */
    public static class Meta implements Serializable {
        public int current_page;
        public int page_count;
    }

    public List<SearchItemBean> getApplication() {
        return application;
    }

    public List<SearchItemBean> getCategory() {
        return category;
    }

    public List<NewsInfoBean> getSubject_news() {
        return subject_news;
    }

    public List<NewsInfoBean> getOther_news() {
        return other_news;
    }
}
