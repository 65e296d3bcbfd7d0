package com.synero.module.personpage.bean;

import java.io.Serializable;

/**
 * The user's state; mobile tells whether the mobile number is checked (ischeck 1) and which.
 */
public class UserStatus implements Serializable {

    public Mobile mobile = new Mobile();

    public static class Mobile implements Serializable {
        public int ischeck;
        private String name;

        public String getName() {
            return name;
        }
    }
}
