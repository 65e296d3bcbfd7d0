/*
 * Stand-in for UMeng analytics (com.umeng.analytics): an outside statistics service. Only the
 * members this app calls; it keeps the pages and events it is given, in memory.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    /** what was recorded, as "page+ NAME", "page- NAME" or "event KEY NAME" */
    public static final List<String> RECORDS = new ArrayList<>();

    public static synchronized void onPageStart(String page) {
        RECORDS.add("page+ " + page);
    }

    public static synchronized void onPageEnd(String page) {
        RECORDS.add("page- " + page);
    }

    public static synchronized void onEvent(Context context, String eventId, String label) {
        RECORDS.add("event " + eventId + " " + label);
    }
}
