package com.synero.module.framework.bean;

/**
 * One event for the native statistics server. It travels as the JSON "detail" of
 * native://nativestat/?act=eventlog, so the field names are the keys the statistics code sends on.
 */
public class NativeStatEventLogBean extends BaseBean {

    public String app_id;
    public String pos_id;
    public String pos_index;
    public String obj_id;
    public String obj_title;
    public String obj_dispatch;

    public NativeStatEventLogBean(String app_id, String pos_id, String pos_index, String obj_id,
                                  String obj_title, String obj_dispatch) {
        this.app_id = app_id;
        this.pos_id = pos_id;
        this.pos_index = pos_index;
        this.obj_id = obj_id;
        this.obj_title = obj_title;
        this.obj_dispatch = obj_dispatch;
    }
}
