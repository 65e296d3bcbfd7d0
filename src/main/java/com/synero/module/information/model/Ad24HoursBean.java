package com.synero.module.information.model;

import java.io.Serializable;

/**
 * One line of the 24-hour flash news (v4/news/flash).
 */
public class Ad24HoursBean implements Serializable {

    public String title;
    public String dispatch;
}
