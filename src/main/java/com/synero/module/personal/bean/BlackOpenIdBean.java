/*
 * Holds one blocked user's open id, nickname and avatar and exposes them read-only; nothing in the
 * class sets them.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * A user on the block list.
 */
public class BlackOpenIdBean implements Serializable {

    private String block_openid;
    private String nick_name;
    private String avatar;

    public String getBlock_openid() {
        return block_openid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }
}
