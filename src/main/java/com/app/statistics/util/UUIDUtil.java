package com.app.statistics.util;

import java.util.UUID;

public class UUIDUtil {

    /**
     * A new random id on each call.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
