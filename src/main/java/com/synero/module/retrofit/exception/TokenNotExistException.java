package com.synero.module.retrofit.exception;

/**
 * There is no usable token any more (result code 21020, or a refresh that failed); the user has
 * to log in again.
 */
public class TokenNotExistException extends RuntimeException {

    public TokenNotExistException() {
        super("no valid token, login required");
    }
}
