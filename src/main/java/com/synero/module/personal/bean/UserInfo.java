/*
 * Write-only holder: each field is set one by one and has no getter. Renaming a field therefore
 * changes the stored key.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * The profile part kept by UserUtils.updateInfo; the field names are the keys UserUtils reads.
 */
public class UserInfo implements Serializable {

    private String openid;
    private String uid;
    private String nickName;
    private String mobile;
    private String avatar;
    /**
     * Kept as a string here, while LoginData.Profile holds mobilecheck as an int.
     */
    private String mobilecheck;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMobilecheck(String mobilecheck) {
        this.mobilecheck = mobilecheck;
    }
}
