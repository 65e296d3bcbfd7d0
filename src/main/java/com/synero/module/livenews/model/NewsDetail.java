/*
 * A serializable article detail whose body is an ordered list of Content blocks, each holding an
 * image path, paragraph text or both.
 */
package com.synero.module.livenews.model;

import java.io.Serializable;
import java.util.List;

public class NewsDetail implements Serializable {

    public String id;
    public String title;//标题
    public String comment_num;//评论数
    public String sharelink;//分享连接
    public String link;//广告连接
    public String release_time;//时间
    public String shareimg;
    public String can_reply;//是否可评论

    public List<Content> content;

    /**
     * An inner, non-static class, so each Content instance is tied to an enclosing NewsDetail.
     */
    public class Content implements Serializable {
        public String path;//文本 图片地址
        public String miaoshu;//段落文本
    }

}
