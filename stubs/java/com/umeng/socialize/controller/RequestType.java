/*
 * Stand-in for the old UMeng share SDK (not served by any registry): only the members this app calls.
 */
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
