package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * A third-party login bound to the account.
 */
public class PassportBean implements Serializable {

    public String passport_type;
    public String third_openid;
    public String nick_name;
}
