/*
 * Stand-in for the old UMeng share SDK (not served by any registry): only the members this app calls.
 * Finishes a single-sign-on authorisation from an activity result.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
