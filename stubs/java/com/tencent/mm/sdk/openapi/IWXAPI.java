/*
 * Stand-in for the old WeChat SDK com.tencent.mm.sdk (not served by any registry): only the members
 * this app calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);
}
