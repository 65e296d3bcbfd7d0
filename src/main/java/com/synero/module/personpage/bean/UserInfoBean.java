/*
 * Setter-only holder filled from the user-centre profile before it is stored. It has no getters
 * and is not Serializable, so its contents are read only through its field names.
 */
package com.synero.module.personpage.bean;

import java.util.List;

/**
 * The profile part the user centre stores through UserUtils.updateInfo; the field names are the
 * stored keys.
 */
public class UserInfoBean {

    /**
     * nickName here but nick_name in UserData, so copying between them must name each field
     * explicitly.
     */
    private String nickName;
    private String avatar;
    private String birthday;
    private String gender;
    private String vocation_id;
    /**
     * Spelled realname here while UserData uses real_name; since the field name is the stored key,
     * renaming it changes what is written.
     */
    private String realname;
    private String idcard;
    private String invite_code;
    private String from_invite_code;
    private String has_group;
    private List<Object> groups;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setVocation_id(String vocation_id) {
        this.vocation_id = vocation_id;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setFrom_invite_code(String from_invite_code) {
        this.from_invite_code = from_invite_code;
    }

    public void setHas_group(String has_group) {
        this.has_group = has_group;
    }

    public void setGroups(List<Object> groups) {
        // Keeps the list reference it is given without copying it, so later changes to that list
        // show here.
        this.groups = groups;
    }
}
