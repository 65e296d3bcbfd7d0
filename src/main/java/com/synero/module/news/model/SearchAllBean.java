/*
 * Holds one page of search results: three int page counters and four NewsItem lists, each exposed
 * through a getter and setter that read or assign the field directly.
 */
package com.synero.module.news.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchAllBean implements Serializable {

    /**
     * The counters are primitives, so any that are never set read as 0.
     */
    public int total_page;
    public int pre_page;
    public int cur_page;
    /**
     * The lists start null; the setters store the given list itself, so later changes to that list
     * show through the getters.
     */
    public ArrayList<NewsItem> category;
    public ArrayList<NewsItem> application;

    public ArrayList<NewsItem> subject_news;
    public ArrayList<NewsItem> other_news;

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getPre_page() {
        return pre_page;
    }

    public void setPre_page(int pre_page) {
        this.pre_page = pre_page;
    }

    public int getCur_page() {
        return cur_page;
    }

    public void setCur_page(int cur_page) {
        this.cur_page = cur_page;
    }

    public ArrayList<NewsItem> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<NewsItem> category) {
        this.category = category;
    }

    public ArrayList<NewsItem> getApplication() {
        return application;
    }

    public void setApplication(ArrayList<NewsItem> application) {
        this.application = application;
    }

    public ArrayList<NewsItem> getSubject_news() {
        return subject_news;
    }

    public void setSubject_news(ArrayList<NewsItem> subject_news) {
        this.subject_news = subject_news;
    }

    public ArrayList<NewsItem> getOther_news() {
        return other_news;
    }

    public void setOther_news(ArrayList<NewsItem> other_news) {
        this.other_news = other_news;
    }
}
