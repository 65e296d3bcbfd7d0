package com.synero.module.shortvideo.shareandreport.bean;

/**
 * 收藏的参数
 */

public class CollectBean {
}
