package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * The state v4/users/status reports: whether the mobile number is checked (ischeck 1) and which.
 */
public class UserStatus implements Serializable {

    public Mobile mobile;

    public static class Mobile implements Serializable {
        public int ischeck;
        public String name;
    }
}
