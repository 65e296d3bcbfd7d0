/*
 * Immutable pair of an OAuth token and its secret.
 */
package com.raltetix.news.shuqianrb.util.oauth;

public class OAuthToken {
    public final String token;
    public final String secret;

    public OAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
