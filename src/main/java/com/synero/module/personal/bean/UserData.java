package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * The user's profile as v4/users/profile returns it (the parts the data screen edits).
 */
public class UserData implements Serializable {

    public String nick_name;
    public String avatar;
    public String birthday;
    public String vocation_id;
    public String mobile;
    public String invite_code;
    public String from_invite_code;
}
