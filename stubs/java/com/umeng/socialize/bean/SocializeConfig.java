/*
 * Stand-in for the old UMeng share SDK (not served by any registry): only the members this app calls.
 * Share configuration. The stand-in registers no SSO platforms, so no request code has a handler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    /** The SSO handler for an activity request code, or null when none is registered. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
