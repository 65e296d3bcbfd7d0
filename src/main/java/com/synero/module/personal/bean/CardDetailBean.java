/*
 * Serializable holder for one card's detail: title, description, code, reduce_cost and the begin
 * and end times.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

public class CardDetailBean implements Serializable {

    public String title;
    public String description;
    public String code;
    public String reduce_cost;
    public String begin_time;
    public String end_time;
}
