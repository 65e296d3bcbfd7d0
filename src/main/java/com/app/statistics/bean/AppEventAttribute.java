package com.app.statistics.bean;

/**
 * Event record; every field is sent under its own name (StatisticsUtil.getObjectToMap). Also
 * filled by Gson from a page's JSON.
 */
public class AppEventAttribute {

    /**
     * 事件ID
     */
    private String event_id;

    /**
     * 对象名称
     */
    private String obj_name;

    /**
     * 事件类型
     */
    private int action_type;

    /**
     * 事件描述
     */
    private String event_detail;

    /**
     * 位置索引
     */
    private String pos_index;

    /**
     * 对象类型
     */
    private String obj_type;

    /**
     * 对象ID
     */
    private String obj_id;

    public AppEventAttribute() {
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setObj_name(String obj_name) {
        this.obj_name = obj_name;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public void setEvent_detail(String event_detail) {
        this.event_detail = event_detail;
    }

    public void setPos_index(String pos_index) {
        this.pos_index = pos_index;
    }

    public void setObj_type(String obj_type) {
        this.obj_type = obj_type;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }
}
