package com.synero.module.shaibar.bean;

import java.io.Serializable;

/**
 * One reply (post) to a thread or to a comment. Serializable: it travels as the intent extra
 * "ShaiBarPostsDataBean" of the reply broadcasts.
 */
public class ShaiBarPostsDataBean implements Serializable {
    private String id;
    private String pid;
    private String top_pid;
    private String author;
    private String to_author;
    private String content;
    private String like_ct;
    private String created_at;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getTop_pid() {
        return top_pid;
    }

    public String getAuthor() {
        return author;
    }

    public String getTo_author() {
        return to_author;
    }

    public String getContent() {
        return content;
    }

    public String getLike_ct() {
        return like_ct;
    }

    public String getCreated_at() {
        return created_at;
    }
}
