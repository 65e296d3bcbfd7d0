package com.synero.module.framework.config.bean;

/**
 * Addresses that do not come from the server config. A "privacyUrl" entry in the "map" of the host
 * config asset takes precedence over the privacy address below.
 */
public class FixedUrl {

    /** Privacy policy page, used when the host config names none. */
    public static final String PRIVACY_AGREEMENT = "https://app.example/spa/system/privacy-policy";
}
