package com.app.statistics.bean;

import android.text.TextUtils;

/**
 * Base of a page visit record. The fields are sent by reflection under their own names; the
 * sender drops code and object and sends id as visit_id.
 */
public class AppVisitBasicAttribute {

    /**
     * Key of the visit: the hash of the visited page or view.
     */
    private Integer code;

    /**
     * The page being visited.
     */
    private transient Object object;

    private String id;

    private String from_visit_id;

    private String page_class_name;

    /**
     * Entry time in seconds.
     */
    private String in_time;

    /**
     * Exit time in seconds.
     */
    private String out_time;

    /**
     * Seconds between entry and exit.
     */
    private String view_time;

    /**
     * Sets the visited page or view; its hash becomes the code.
     */
    public void setObject(Object object) {
        this.object = object;
        code = object == null ? null : object.hashCode();
    }

    public Integer getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom_visit_id() {
        return from_visit_id;
    }

    public void setFrom_visit_id(String from_visit_id) {
        this.from_visit_id = from_visit_id;
    }

    public String getPage_class_name() {
        return page_class_name;
    }

    public void setPage_class_name(String page_class_name) {
        this.page_class_name = page_class_name;
    }

    public void setIn_time(String in_time) {
        this.in_time = in_time;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    /**
     * Fills view_time with out_time − in_time when both are set, and returns it.
     */
    public String getView_time() {
        if (!TextUtils.isEmpty(in_time) && !TextUtils.isEmpty(out_time)) {
            try {
                view_time = String.valueOf(Long.parseLong(out_time) - Long.parseLong(in_time));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return view_time;
    }

    public void setView_time(String view_time) {
        this.view_time = view_time;
    }
}
