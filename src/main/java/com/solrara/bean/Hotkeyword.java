/*
 * Holds one hot-keyword entry: keyword, parent name and icon, pictures, target URL and category
 * id, title and directory. It also holds a list of further Hotkeyword objects, so entries can nest
 * into a tree of any depth. Every field apart from that list is a String, and the accessors store
 * and return references unchanged.
 */
package com.solrara.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 热门关键词Bean
 */
public class Hotkeyword implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * mCid is the only private field; the rest are public, so they can be read or written directly
	 * as well as through their accessors.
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
	/**
	 * Null until set, so code walking the tree must check for null as well as for an empty list.
	 * Serializing an entry also serializes every entry reachable through this list.
	 */
	public List<Hotkeyword> hotKeywordList;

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

	public List<Hotkeyword> getHotKeywordList() {
		return hotKeywordList;
	}

	public void setHotKeywordList(List<Hotkeyword> hotKeywordList) {
		this.hotKeywordList = hotKeywordList;
	}

}
