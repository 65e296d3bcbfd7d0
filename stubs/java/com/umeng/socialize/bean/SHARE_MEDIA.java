/*
 * Stand-in for the UMeng share SDK (not served by any registry): only the members this app calls.
 * The share/sign-in platforms the app names.
 */
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA,
    SMS,
    EMAIL,
    DINGTALK,
    EVERNOTE,
    FLICKR,
    FOURSQUARE,
    GOOGLEPLUS,
    INSTAGRAM,
    MORE,
    PINTEREST,
    POCKET,
    TUMBLR,
    YNOTE;

    /**
     * The platform's name as the SDK gives it, the names the app's pages use: "wxsession" (WeChat
     * chat), "wxtimeline" (Moments), else the lower-case constant, e.g. "qq", "sina".
     */
    public String getName() {
        if (this == WEIXIN) {
            return "wxsession";
        }
        if (this == WEIXIN_CIRCLE) {
            return "wxtimeline";
        }
        return name().toLowerCase(Locale.ROOT);
    }
}
