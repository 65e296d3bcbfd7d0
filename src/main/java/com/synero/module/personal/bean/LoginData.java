package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * Login / registration answer: the profile, the tokens and two opaque objects (extra, auth
 * identity) that are stored as they come.
 */
public class LoginData implements Serializable {

    public Profile profile;
    public Object extra;
    public String access_token;
    public String access_token_secret;
    public String refresh_token;
    private Auth auth;

    public Auth getAuth() {
        return auth;
    }

    @Override
    public String toString() {
        return "LoginData{uid=" + (profile == null ? null : profile.uid)
                + ", nick_name=" + (profile == null ? null : profile.nick_name)
                + ", mobilecheck=" + (profile == null ? null : profile.mobilecheck) + "}";
    }

    public static class Profile implements Serializable {
        public String openid;
        public String uid;
        public String nick_name;
        public String mobile;
        public String avatar;
        /**
         * 1 when the account has a checked mobile number.
         */
        public int mobilecheck;
        public String offiaccount_id;
        public String offiaccount_tpe;

        public int getMobilecheck() {
            return mobilecheck;
        }
    }

    public static class Auth implements Serializable {
        private Object identity;

        public Object getIdentity() {
            return identity;
        }
    }
}
