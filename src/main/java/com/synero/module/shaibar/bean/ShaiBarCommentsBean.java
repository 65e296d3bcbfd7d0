/*
 * Holds one comment the user wrote, with its text, creation time and the content of the thread it
 * was written under.
 */
package com.synero.module.shaibar.bean;

/**
 * A comment the user wrote (baoliaos/threads/comments).
 */
public class ShaiBarCommentsBean {
    private String thread_content;
    private String created_at;
    private String content;

    public String getThread_content() {
        return thread_content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }
}
