/*
 * Exposes a single permission name string as a compile-time constant for use across the app.
 */
package com.raltetix.news.shuqianrb;

public final class Manifest
{

    public static final class permission
    {

        public static final String JPUSH_MESSAGE = "com.raltetix.news.shuqianrb.permission.JPUSH_MESSAGE";
    }
}
