/*
 * Describes one news item: its ids, title, summary, publish time, image and video addresses,
 * region and a read flag. The type field marks the item as a news row, an ad row shown the same
 * way, or a "load more" row. Every field is set and read through plain accessors with no checks,
 * and the class is Serializable so items can be written as a byte stream.
 */
package com.raltetix.news.shuqianrb.news.model;

import java.io.Serializable;

/**
 * 新闻信息 model
 */
public class NewsModel implements Serializable {
	/**
	 * Fixed at 1L, so changing the fields incompatibly would stop stored items from reading back.
	 */
	private static final long serialVersionUID = 1L;
	//新闻已读状态
	private boolean isReaded;
	/**
	 * type为 TYPE_NEWS 或 TYPE_AD 显示新闻
	 */
	public static final int TYPE_NEWS = 1;
	/**
	 * Unlike TYPE_NEWS 0 in ImageNewsListItemModel and TYPE_SUBJECT 0 in SubjectModel, these
	 * constants start at 1. A newly built NewsModel therefore has type 0, which matches none of
	 * the three until setType is called.
	 */
	public static final int TYPE_AD = 2;

	/**
	 * type为 TYPE_MORE 显示“点击加载更多”
	 * 
	 */
	public static final int TYPE_MORE = 3;

	/**
	 * 新闻Id
	 */
	private String newsIdString;
	/**
	 * 标题
	 */
	private String titleString;
	/**
	 * 内容概括
	 */
	private String contentString;
	/**
	 * 新闻发布时间
	 */
	private String timeString;
	/**
	 * 新闻图片 Url
	 */
	private String imgSrcString;
	/**
	 * type
	 */
	private int type;
	/**
	 * SnId
	 */
	private String snIdString;

	/**
	 * 地区
	 */
	private String region;

	/**
	 * 视频地址
	 */
	private String videoURLString;

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getNewsIdString() {
		return newsIdString;
	}

	public void setNewsIdString(String newsIdString) {
		this.newsIdString = newsIdString;
	}

	public String getSnIdString() {
		return snIdString;
	}

	public void setSnIdString(String snIdString) {
		this.snIdString = snIdString;
	}

	public String getTitleString() {
		return titleString;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

	public String getContentString() {
		return contentString;
	}

	public void setContentString(String contentString) {
		this.contentString = contentString;
	}

	public String getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}

	public String getImgSrcString() {
		return imgSrcString;
	}

	public void setImgSrcString(String imgSrcString) {
		this.imgSrcString = imgSrcString;
	}

	public String getVideoURLString() {
		return videoURLString;
	}

	public void setVideoURLString(String videoURLString) {
		this.videoURLString = videoURLString;
	}

	/**
	 * The flag is false on a new item until setReaded(true) marks it as read. Under bean naming
	 * the property is called readed.
	 */
	public boolean isReaded() {
		return isReaded;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public int getType() {
		return type;
	}

	/**
	 * The setter accepts any int, so an unknown value passes through and matches none of
	 * TYPE_NEWS, TYPE_AD or TYPE_MORE.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
