package com.synero.module.shaibar.bean;

/**
 * A topic as the topic-thread list (and baoliaos/topics/{id}) sends it; shown by the header row
 * of the topic list.
 */
public class ShaiBarTopicBean {
    private String title;
    private String content;
    private String cover;
    private String join_people;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getJoin_people() {
        return join_people;
    }
}
