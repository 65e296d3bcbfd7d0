package com.raltetix.news.shuqianrb.util;

import java.security.MessageDigest;

public class MD5HashUtil {
    /** Lower-case hex MD5 of the text. */
    public static String hashCode(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The request signature: MD5 of the text and the client key. */
    public static String sign(String text) {
        return hashCode(text + SIGN_KEY);
    }

    public static final String SIGN_KEY = "sztv";
}
