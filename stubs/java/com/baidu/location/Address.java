/*
 * Stand-in for the Baidu Location SDK (not served by any registry): only the members this app calls.
 * Structured address of a fix.
 */
package com.baidu.location;

public class Address {

    public final String district;

    Address(String district) {
        this.district = district;
    }
}
