/*
 * Stand-in for the old WeChat SDK com.tencent.mm.sdk (not served by any registry): only the members
 * this app calls. WeChat is not contacted; the API object records the app id it was registered with.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(appId);
    }

    private static final class StandInApi implements IWXAPI {

        private final String appId;
        private String registeredAppId;

        StandInApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId != null ? appId : this.appId;
            return registeredAppId != null;
        }
    }
}
