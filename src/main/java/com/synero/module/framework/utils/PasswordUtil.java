/*
 * Returns the string produced by MD5HashUtil.hashCode for the given content.
 */
package com.synero.module.framework.utils;

import com.synero.module.library.util.MD5HashUtil;

public class PasswordUtil {

    /**
     * 加密
     */
    public static String encrypt(String content) {
        return MD5HashUtil.hashCode(content);
    }
}
