package com.synero.module.shaibar.bean;

/**
 * A topic read back from the preference "shaibar_topics" (written from
 * ShaiBarHomeTypeBean.HuatiBean.HuatiItemsBean, same "id" and "title").
 */
public class ShaiBarTopicItemBean {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
