/*
 * Keeps a process-wide record of page visits in a single enum instance. Timestamps are stored per
 * tag in a map of string maps, and get_stay_time derives the whole seconds between entry and exit
 * from them. A separate list works as a stack of dispatch names: get_dispatch reads the top entry
 * and get_ref_dispatch reads the entry below it.
 */
package com.synero.module.framework.bean;

import com.synero.module.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能： 浏览日志 跟踪控制器
 */
public enum NativeStatVisitLogRefControl {

    INSTANCE;
    private static final String TAG = "NativeStatVisitLogRefControl";

    private HashMap<String, HashMap<String, String>> visit_Log_TAG = new HashMap();
    private ArrayList<String> ref_dispatch_List = new ArrayList<>();

    /**
     * Creates an empty map for an unseen tag, so even the getters leave an entry behind until
     * removeTAG is called.
     */
    private HashMap<String, String> getTAG(String TAG) {
        if (!visit_Log_TAG.containsKey(TAG)) {
            visit_Log_TAG.put(TAG, new HashMap<String, String>());
        }
        return visit_Log_TAG.get(TAG);
    }

    public void removeTAG(String TAG) {
        visit_Log_TAG.remove(TAG);
    }

    public String get_in_time(String TAG) {
        HashMap<String, String> TAG_map = getTAG(TAG);
        return TAG_map.get("in_time");
    }

    public String get_out_time(String TAG) {
        HashMap<String, String> TAG_map = getTAG(TAG);
        return TAG_map.get("out_time");
    }

    public void set_in_time(String TAG) {
        HashMap<String, String> TAG_map = getTAG(TAG);
        // Stored as epoch milliseconds in string form, which get_stay_time parses back.
        TAG_map.put("in_time", System.currentTimeMillis() + "");
        visit_Log_TAG.put(TAG, TAG_map);
    }

    public void set_out_time(String TAG) {
        HashMap<String, String> TAG_map = getTAG(TAG);
        TAG_map.put("out_time", System.currentTimeMillis() + "");
        visit_Log_TAG.put(TAG, TAG_map);
    }

    /**
     * For example, in_time "1000" and out_time "4500" give (4500 - 1000) / 1000 = "3", with the
     * fraction truncated. If either time is missing, parsing null throws and the empty string is
     * returned.
     */
    public String get_stay_time(String TAG) {
        String stay_time = "";
        try {
            long out_time = Long.parseLong(get_out_time(TAG));
            long in_time = Long.parseLong(get_in_time(TAG));
            stay_time = ((out_time - in_time) / 1000) + "";
        } catch (Exception e) {
        }
        return stay_time;
    }

    /**
     * With the list [A, B, C] this returns B, the previous dispatch. Fewer than two entries yield
     * "".
     */
    public String get_ref_dispatch() {
        int size = ref_dispatch_List.size();
        String dispatch = "";
        if (size >= 2) {
            dispatch = ref_dispatch_List.get(size - 2);
        }
        return dispatch;
    }

    public String get_dispatch() {
        int size = ref_dispatch_List.size();
        String dispatch = "";
        if (size >= 1) {
            dispatch = ref_dispatch_List.get(size - 1);
        }
        LogUtils.i("NativeStat", "ref_dispatch_List.size(): " + size + "  get_dispatch: " + dispatch);
        return dispatch;
    }

    public void set_dispatch(String dispatch) {
        ref_dispatch_List.add(dispatch);
        LogUtils.i("NativeStat", "ref_dispatch_List.size(): " + ref_dispatch_List.size() + "  set_dispatch: " + dispatch);
    }

    public void remove_dispatch() {
        if (ref_dispatch_List.size() > 0) {
            ref_dispatch_List.remove(ref_dispatch_List.size() - 1);
        }
        LogUtils.i("NativeStat", "ref_dispatch_List.size(): " + ref_dispatch_List.size() + "  remove_dispatch");
    }

    /**
     * Removes only the first matching entry wherever it sits, unlike remove_dispatch(), which pops
     * the last entry.
     */
    public void remove_dispatch(String dispatch) {
        ref_dispatch_List.remove(dispatch);

    }


}
