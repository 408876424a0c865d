/*
 * Holds one home-page category entry as six Strings: two picture URLs, a target URL, an id, a
 * title and a directory value. The fields are public and also have getter and setter pairs, so a
 * write through either path changes the same state, and no accessor validates anything.
 */
package com.solrara.bean;

import java.io.Serializable;

/**
 * 首页分类Bean
 */
public class GoodsCategory implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String mPicHomeUrl;

	public String mPicUrl;

	public String mTargetUrl;

	public String mCategoryId;

	public String mCategoryTitle;

	public String mCategoryDir;

	public String getmPicHomeUrl() {
		return mPicHomeUrl;
	}

	public void setmPicHomeUrl(String mPicHomeUrl) {
		this.mPicHomeUrl = mPicHomeUrl;
	}

	public String getmPicUrl() {
		return mPicUrl;
	}

	public void setmPicUrl(String mPicUrl) {
		this.mPicUrl = mPicUrl;
	}

	public String getmTargetUrl() {
		return mTargetUrl;
	}

	public void setmTargetUrl(String mTargetUrl) {
		this.mTargetUrl = mTargetUrl;
	}

	public String getmCategoryId() {
		return mCategoryId;
	}

	public void setmCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	public String getmCategoryTitle() {
		return mCategoryTitle;
	}

	public void setmCategoryTitle(String mCategoryTitle) {
		this.mCategoryTitle = mCategoryTitle;
	}

	public String getmCategoryDir() {
		return mCategoryDir;
	}

	public void setmCategoryDir(String mCategoryDir) {
		this.mCategoryDir = mCategoryDir;
	}

}
