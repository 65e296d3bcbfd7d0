/*
 * Carries one picture of an image gallery: the gallery id, a caption, and full-size and small
 * image addresses. Every field is a String, so an instance can be serialized whole as a byte
 * stream.
 */
package com.raltetix.news.shuqianrb.news.model;

import java.io.Serializable;

/**
 * 组图新闻的详情 model
 */
public class ImageNewsDetailModel implements Serializable {
	/**
	 * Keep this at 1L unless the fields change incompatibly, or instances already written out will
	 * fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	// 组图Id
	private String imageNewsListId;
	// 图片描述
	private String descriptionString;
	// 图片的地址
	private String srcString;
	//小图片的地址
	private String smallSrcString;
	public String getImageNewsListId() {
		return imageNewsListId;
	}

	public void setImageNewsListId(String imageNewsListId) {
		this.imageNewsListId = imageNewsListId;
	}

	public String getDescriptionString() {
		return descriptionString;
	}

	public void setDescriptionString(String descriptionString) {
		this.descriptionString = descriptionString;
	}

	public String getSrcString() {
		return srcString;
	}

	public void setSrcString(String srcString) {
		this.srcString = srcString;
	}

	/**
	 * A static accessor for the constant, so it is not a property of any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * The small image address is separate from srcString, so one picture can have a small image
	 * and a full one.
	 */
	public String getSmallSrcString() {
		return smallSrcString;
	}

	public void setSmallSrcString(String smallSrcString) {
		this.smallSrcString = smallSrcString;
	}
	
}
