package com.raltetix.news.shuqianrb.util.oauth;

import com.raltetix.news.shuqianrb.util.Constant;

/** The bound Weibo account; the sign-in service itself can't be reached here. */
public class SinaOAuthService {
    public SinaOAuthService(String key, String secret) {
    }

    public String getAccount(OAuthToken token) {
        return token.token.equals(Constant.sinaToken) ? Constant.sinaUserId : "";
    }
}
