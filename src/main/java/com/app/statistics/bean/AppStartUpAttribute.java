package com.app.statistics.bean;

import android.text.TextUtils;

import com.app.statistics.util.UUIDUtil;

/**
 * State of the current foreground session, shared by the start and leave records.
 */
public class AppStartUpAttribute {

    /**
     * Start type: "1" for the first start of the process, "2" after the first leave.
     */
    public static String start_up = "1";

    private static String START_TIME = "";
    private static String LEAVE_TIME = "";

    /**
     * A new id for each start.
     */
    public static String getUUID() {
        return UUIDUtil.getUUID();
    }

    /**
     * Start of the current session in seconds, fixed on the first call after a leave, so the
     * start and the leave record of one session carry the same value.
     */
    public static String getSTART_TIME() {
        if (TextUtils.isEmpty(START_TIME)) {
            START_TIME = now();
        }
        return START_TIME;
    }

    /**
     * Marks the leave now (seconds) and ends the session, so the next start gets a new start time.
     */
    public static String getLEAVE_TIME() {
        LEAVE_TIME = now();
        START_TIME = "";
        return LEAVE_TIME;
    }

    private static String now() {
        return System.currentTimeMillis() / 1000L + "";
    }
}
