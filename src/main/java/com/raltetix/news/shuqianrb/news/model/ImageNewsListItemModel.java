/*
 * One row of an image news list, with an id, a title, an image address and a type that marks the
 * row as a news picture or as a "load more" row. Serializable, so rows can be written as a byte
 * stream.
 */
package com.raltetix.news.shuqianrb.news.model;

import java.io.Serializable;

/**
 * 图片新闻列表单项 model，包含大图Id，大图标题，大图Url地址
 */
public class ImageNewsListItemModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// type为 NEWS 显示大图
	public static final int TYPE_NEWS = 0;
	// type为 MORE 显示“点击 加载更多”
	public static final int TYPE_MORE = 1;
	// 大图Id
	private String newsIdString;
	// 大图标题
	private String newsTitleString;
	// 大图Url
	private String imageSrcString;
	// 大图类型，只分为 NEWS 和 MORE
	private int type;

	public String getNewsIdString() {
		return newsIdString;
	}

	public void setNewsIdString(String newsIdString) {
		this.newsIdString = newsIdString;
	}

	public String getNewsTitleString() {
		return newsTitleString;
	}

	public void setNewsTitleString(String newsTitleString) {
		this.newsTitleString = newsTitleString;
	}

	public String getImageSrcString() {
		return imageSrcString;
	}

	public void setImageSrcString(String imageSrcString) {
		this.imageSrcString = imageSrcString;
	}

	/**
	 * The value is read as TYPE_NEWS (0) or TYPE_MORE (1).
	 */
	public int getType() {
		return type;
	}

	/**
	 * The setter accepts any int, and because the default is 0, a row whose type is never set
	 * counts as a news picture.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
