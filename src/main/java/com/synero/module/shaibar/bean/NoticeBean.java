package com.synero.module.shaibar.bean;

/**
 * Unread notices of the forum (baoliaos/hints).
 */
public class NoticeBean {
    /** Count of new replies, as an integer string. */
    private String new_replies;

    public String getNew_replies() {
        return new_replies;
    }
}
