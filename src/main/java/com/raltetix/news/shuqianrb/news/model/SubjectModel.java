/*
 * Describes one special-topic row: its id, title, image address and latest intro text, plus a type
 * that marks the row as a topic or a "load more" row. Unlike NewsModel, it does not implement
 * Serializable.
 */
package com.raltetix.news.shuqianrb.news.model;

/**
 * 新闻-类型-专栏 model
 */
public class SubjectModel {
	/**
	 * type为 TYPE_SUBJECT 显示专题
	 */
	public static final int TYPE_SUBJECT = 0;

	/**
	 * type为 TYPE_MORE 显示“点击 加载更多”、
	 */
	public static final int TYPE_MORE = 1;

	/**
	 * 专题Id
	 */
	private String subjectIdString;
	/**
	 * 专题标题
	 */
	private String titleString;
	/**
	 * 专题图 Url
	 */
	private String imgSrcString;
	/**
	 * 最新专题内容
	 */
	private String intro;

	/**
	 * type
	 */
	private int type;

	/**
	 * The intro holds the topic's latest content text, which is separate from the title.
	 */
	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getSubjectIdString() {
		return subjectIdString;
	}

	public void setSubjectIdString(String subjectIdString) {
		this.subjectIdString = subjectIdString;
	}

	public String getTitleString() {
		return titleString;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

	public String getImgSrcString() {
		return imgSrcString;
	}

	public void setImgSrcString(String imgSrcString) {
		this.imgSrcString = imgSrcString;
	}

	public int getType() {
		return type;
	}

	/**
	 * The expected values are TYPE_SUBJECT (0) and TYPE_MORE (1). Because an int defaults to 0, a
	 * row whose type is never set counts as a topic.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
