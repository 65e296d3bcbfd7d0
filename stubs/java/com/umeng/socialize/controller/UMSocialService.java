/*
 * Stand-in for the old UMeng share SDK (not served by any registry): only the members this app calls.
 * A share service: its config is the global one once setGlobalConfig was called, else its own.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

    private static SocializeConfig globalConfig;
    private final SocializeConfig config = new SocializeConfig();

    UMSocialService() {
    }

    public void setGlobalConfig(SocializeConfig config) {
        globalConfig = config;
    }

    public SocializeConfig getConfig() {
        return globalConfig != null ? globalConfig : config;
    }
}
