package com.symetor.companybank.constant;

/**
 * Address of the bank's trade page, set by CCBDispatch from the server's answer before it opens
 * CCBMainActivity.
 */
public class HostAddress {

    public static String postUrl;
}
