package com.synero.module.framework.bean;

/**
 * One page visit for the native statistics server. It travels as the JSON "detail" of
 * native://nativestat/?act=visitlog, so the field names are the keys the statistics code reads
 * (unique_id, stay_time, obj_id, obj_title, dispatch) and sends on. Every value is a String;
 * stay_time in particular is parsed back from its String form.
 */
public class NativeStatVisitLogBean extends BaseBean {

    public String unique_id;
    public String app_id;
    public String in_time;
    public String out_time;
    public String stay_time;
    public String ref_dispatch;
    public String obj_id;
    public String dispatch;
    public String sync;
    public String obj_title;
    public String visit_account;
    public String visit_phone;
    public String visit_email;
    public String ext1;
    public String ext2;

    public NativeStatVisitLogBean(String unique_id, String app_id, String in_time, String out_time,
                                  String stay_time, String ref_dispatch, String obj_id, String dispatch,
                                  String sync, String obj_title, String visit_account, String visit_phone,
                                  String visit_email, String ext1, String ext2) {
        this.unique_id = unique_id;
        this.app_id = app_id;
        this.in_time = in_time;
        this.out_time = out_time;
        this.stay_time = stay_time;
        this.ref_dispatch = ref_dispatch;
        this.obj_id = obj_id;
        this.dispatch = dispatch;
        this.sync = sync;
        this.obj_title = obj_title;
        this.visit_account = visit_account;
        this.visit_phone = visit_phone;
        this.visit_email = visit_email;
        this.ext1 = ext1;
        this.ext2 = ext2;
    }
}
