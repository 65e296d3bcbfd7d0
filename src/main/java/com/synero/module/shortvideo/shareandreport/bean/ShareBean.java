/*
 * Plain holder for share data: target platforms, title, content text, link and image URL.
 */
package com.synero.module.shortvideo.shareandreport.bean;

import java.util.ArrayList;

/**
 * 分享的参数
 */

public class ShareBean {

    public ArrayList<String> platform;  //分享渠道
    public String title;
    public String ct;   //内容
    public String url;
    public String imageUrl;

}
