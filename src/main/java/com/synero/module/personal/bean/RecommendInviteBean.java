package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * What the user shares to invite friends.
 */
public class RecommendInviteBean implements Serializable {

    public String title;
    public String content;
    public String url;
    public String invite_code;
}
