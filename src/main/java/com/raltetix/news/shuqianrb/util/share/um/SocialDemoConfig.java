/*
 * Creates one process-wide SocializeConfig on first call and returns it on every call. The context
 * argument is not used.
 */
package com.raltetix.news.shuqianrb.util.share.um;

import android.content.Context;

import com.umeng.socialize.bean.SocializeConfig;

public class SocialDemoConfig {
    private static SocializeConfig config;

    public static SocializeConfig getSocialConfig(Context context) {
        if (config == null) {
            config = new SocializeConfig();
        }
        return config;
    }
}
