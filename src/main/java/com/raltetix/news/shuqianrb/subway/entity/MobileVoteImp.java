/*
 * Holds only a public int error code, read and set directly.
 */
package com.raltetix.news.shuqianrb.subway.entity;

public class MobileVoteImp {
    public int errorCode;
}
