package com.synero.module.web.model;

import java.util.HashMap;

/**
 * Statistics record a page sends as JSON (EventCode, EventName and the page's other fields). It is
 * a map, so every field the page sent is kept when the record is passed on.
 */
public class StatBean extends HashMap<String, Object> {

    public void setEventName(String eventName) {
        put("EventName", eventName);
    }
}
