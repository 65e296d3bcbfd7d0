/*
 * Holds permission name strings as compile-time constants in a nested permission class, so other
 * code can refer to them by field name.
 */
package com.synero.module.mainapp;

public final class Manifest {


    public static final class permission {
        public static final java.lang.String
                C2D_MESSAGE = "com.raltetix.news.shuqianrb.permission.C2D_MESSAGE";
        public static final java.lang.String
                MESSAGE = "com.raltetix.news.shuqianrb.push.permission.MESSAGE";
        public static final java.lang.String
                MIPUSH_RECEIVE = "com.raltetix.news.shuqianrb.permission.MIPUSH_RECEIVE";
    }
}
