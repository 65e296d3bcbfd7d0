package com.synero.module.shortvideo.bean;

import java.io.Serializable;

/**
 * Answer of a like or unlike: the new like count as text.
 */
public class SVLikeCallBackBean implements Serializable {

    private String liked_text;

    public String getLiked_text() {
        return liked_text;
    }
}
