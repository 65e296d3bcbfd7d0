package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * A collected video. checkStat and isCheck are screen state (edit mode, ticked).
 */
public class CollectVideoBean implements Serializable {

    public String id;
    public String image_url;
    public String title;
    public String comments;
    public String created_at;
    public String url;
    public boolean checkStat;
    public boolean isCheck;
}
