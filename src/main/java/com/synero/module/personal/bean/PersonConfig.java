/*
 * Plain flags with getters and no setters, so their values come only from parsing. It is not
 * Serializable, and any flag missing from the config stays false.
 */
package com.synero.module.personal.bean;

/**
 * assets/person.json: which third-party login buttons the login screen shows.
 */
public class PersonConfig {

    private boolean otherLogin;
    private boolean otherLogin_wx;
    private boolean otherLogin_sina;
    private boolean otherLogin_qq;

    public boolean isOtherLogin() {
        return otherLogin;
    }

    public boolean isOtherLogin_wx() {
        return otherLogin_wx;
    }

    public boolean isOtherLogin_sina() {
        return otherLogin_sina;
    }

    public boolean isOtherLogin_qq() {
        return otherLogin_qq;
    }
}
