/*
 * Holds image references for page sections: the hot comment, family teaching and title images as
 * single strings, and the category images as a list of strings.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

/**
 * 每页变化数据--栏目图片
 * 
 * 
 */
public class PageBigHttpObj {
	// 热门评论图片
	private String hotCommentImg;

	public String getHotCommentImg() {
		return hotCommentImg;
	}

	public void setHotCommentImg(String hotCommentImg) {
		this.hotCommentImg = hotCommentImg;
	}

	// 一家人一起上
	private String familyTeachImg;

	public String getFamilyTeachImg() {
		return familyTeachImg;
	}

	public void setFamilyTeachImg(String familyTeachImg) {
		this.familyTeachImg = familyTeachImg;
	}

	// 课餐大图
	private List<String> catogoryImg;

	/**
	 * Returns the stored list itself, which stays null until setCatogoryImg runs.
	 */
	public List<String> getCatogoryImg() {
		return catogoryImg;
	}

	public void setCatogoryImg(List<String> catogoryImg) {
		this.catogoryImg = catogoryImg;
	}


	// 标题栏图片
	 private String titleImg;

	/**
	 * Lowercase t after get and set, unlike the other accessors here, so callers must use this
	 * spelling.
	 */
	public String gettitleImg() {
		return titleImg;
	}
	public void settitleImg(String titleImg) {
		this.titleImg = titleImg;
	}
}
