/*
 * Profile data read by the user centre. The personal fields and credit are private, with getters
 * that return them as stored, while has_group and groups are public fields. All values are strings
 * except groups, which is kept as a list of untyped objects.
 */
package com.synero.module.personpage.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's profile for the user centre.
 */
public class UserData implements Serializable {

    private String nick_name;
    private String avatar;
    private String birthday;
    private String gender;
    private String vocation_id;
    private String real_name;
    private String idcard;
    private String invite_code;
    private String from_invite_code;
    private String credit;
    public String has_group;
    /**
     * Elements are untyped, so a reader must cast or convert each item before using it.
     */
    public List<Object> groups;

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getVocation_id() {
        return vocation_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getFrom_invite_code() {
        return from_invite_code;
    }

    public String getCredit() {
        return credit;
    }
}
