package com.synero.module.retrofit.exception;

/**
 * The server rejected the access token as expired (result code 20002); a token refresh may fix it.
 */
public class TokenInvalidException extends RuntimeException {

    public TokenInvalidException() {
        super("access token expired");
    }
}
