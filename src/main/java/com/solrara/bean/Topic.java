/*
 * Holds one topic entry with the same keyword, parent, picture, target-URL and category fields as
 * Hotkeyword, plus a description and a list of child Topic objects, so topics can nest. Every
 * value apart from that list is a String, and the accessors store and return references unchanged.
 */
package com.solrara.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 专题Bean
 */
public class Topic implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * mCid and mDes are private and reachable only through their accessors; the other fields are
	 * public and can also be written directly.
	 */
	private String mCid;
	public String mKeyword;
	public String mParentIconUrl;
	public String mParentName;
	public String mPicHomeUrl;
	public String mPicUrl;
	public String mTargetUrl;
	public String mCategoryId;
	public String mCategoryTitle;
	public String mCategoryDir;
	private String mDes;
	/**
	 * Holds Topic children, the same type as its owner. It is null until set, and serializing a
	 * topic carries along every child reachable through it.
	 */
	public List<Topic> hotKeywordList;

	public String getmDes() {
		return mDes;
	}

	public void setmDes(String mDes) {
		this.mDes = mDes;
	}

	public String getmCid() {
		return mCid;
	}

	public void setmCid(String mCid) {
		this.mCid = mCid;
	}

	public String getmKeyword() {
		return mKeyword;
	}

	public void setmKeyword(String mKeyword) {
		this.mKeyword = mKeyword;
	}

	public String getmParentIconUrl() {
		return mParentIconUrl;
	}

	public void setmParentIconUrl(String mParentIconUrl) {
		this.mParentIconUrl = mParentIconUrl;
	}

	public String getmParentName() {
		return mParentName;
	}

	public void setmParentName(String mParentName) {
		this.mParentName = mParentName;
	}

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

	public List<Topic> getHotKeywordList() {
		return hotKeywordList;
	}

	public void setHotKeywordList(List<Topic> hotKeywordList) {
		this.hotKeywordList = hotKeywordList;
	}

}
