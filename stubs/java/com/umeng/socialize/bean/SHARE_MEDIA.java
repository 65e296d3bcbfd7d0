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

    /** Lower-case platform name, e.g. "sina", "weixin_circle". */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
