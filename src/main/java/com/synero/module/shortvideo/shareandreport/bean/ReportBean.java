/*
 * Holds the three values a report needs, the app id, object name and object entity id, as public
 * fields with matching getters and setters, and is Serializable.
 */
package com.synero.module.shortvideo.shareandreport.bean;

import java.io.Serializable;

/**
 * 举报的参数
 */

public class ReportBean implements Serializable {

    public String appid;
    public String object_name;
    public String object_entity_id;

    public ReportBean(String appid,String object_name,String object_entity_id){
        this.appid = appid;
        this.object_name = object_name;
        this.object_entity_id = object_entity_id;

    }

    /**
     * The no-arg constructor leaves all three fields null until the setters fill them.
     */
    public ReportBean(){}

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getObject_name() {
        return object_name;
    }

    public void setObject_name(String object_name) {
        this.object_name = object_name;
    }

    public String getObject_entity_id() {
        return object_entity_id;
    }

    public void setObject_entity_id(String object_entity_id) {
        this.object_entity_id = object_entity_id;
    }
}
