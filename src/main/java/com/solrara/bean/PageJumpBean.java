/*
 * Describes one page navigation: an action, URL, page type and title, plus flags for how the
 * target page should behave, and a SourceFlag recording where the jump came from. The public
 * string constants are plain literals, and nothing in this class compares pageType or topRight
 * against them, so any matching is done by callers. Setters store values as given, and the from*
 * helpers read only sourceFlag.
 */
package com.solrara.bean;

import com.solrara.util.BaseType;

import java.io.Serializable;

/**
 * 页面跳转相关数据
 * 
 */
public class PageJumpBean implements BaseType, Serializable {
	private static final long serialVersionUID = 1L;
	public static final String PAGE_TYPE_MAIN = "main";
	public static final String PAGE_TYPE_LIST = "list";
	public static final String PAGE_TYPE_LINK = "link";
	public static final String PAGE_TYPE_SEARCH_CATE = "searchcate";// 搜索分类
	public static final String PAGE_TYPE_CHILD_CATE = "childcate";// 分类菜单
	public static final String PAGE_TYPE_DETAIL = "detail";
	public static final String PAGE_TYPE_SEARCH_RESULT_LIST = "searchresultlist";
	public static final String TOP_RIGHT_FLAG_HTDE = "hide";
	public static final String TOP_RIGHT_FLAG_MAP = "map";
	public static final String TOP_RIGHT_FLAG_SEARCH = "sou";
	public static final String PAGE_TYPE_NEAR_LIST = "nearlist";
	public static final String PAGE_TYPE_BACK_RELOAD = "backreload";
	public static final String PAGE_TYPE_GROUP_BUY_HOME = "groupbuy";
	public static final String PAGE_TYPE_GROUP_BUY_NEAR = "neargroup";
	public static final String PAGE_TYPE_GROUP_BUY_SEARCH = "groupsearch";
	public static final String PAGE_TYPE_PUBLISH = "publish";
	public static final String PAGE_TYPE_PUBLISH_CATEGORY = "publish_category";

	private String action;
	private String url;
	private String pageType;
	private String title;
	/**
	 * Every boolean flag starts false except showCollectionBtn. A bean built with no setter calls
	 * therefore returns true from isShowCollectionBtn and false from every other boolean getter.
	 */
	private boolean isFinish;// 是否关闭当前页面，默认是否。
	private boolean showArea;// 是否显示常驻进入A地，默认是否。
	private boolean showPub;// 底部栏是否显示发布按钮，默认是否。
	private boolean backToRoot;// 回退是否到根目录
	private String topRight;// 右上角图标，标识名
	private boolean recordRecent;// 是否记录到最近足迹
	private boolean showCollectionBtn = true;
	/**
	 * Kept separately from url; no code here falls back from one to the other when either is null.
	 */
	private String collectionUrl;
	private boolean showSift;//显示筛选按钮
	private boolean supportRecovery;//是否支持上次访问浏览位置记忆功能
	/**
	 * Defaults to JS, so a bean whose source is never set returns "跳转自：JS" from fromWhere() and
	 * false from all three from* checks.
	 */
	private SourceFlag sourceFlag = SourceFlag.JS;//来源标识
	
	public enum SourceFlag{
		JS,
		FOOT,
		NEARMAP,
		SIFTHIS,
		SHORTCUT;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isShowArea() {
		return showArea;
	}

	public void setShowArea(boolean showArea) {
		this.showArea = showArea;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public boolean isShowPub() {
		return showPub;
	}

	public void setShowPub(boolean showPub) {
		this.showPub = showPub;
	}

	public boolean isBackToRoot() {
		return backToRoot;
	}

	public void setBackToRoot(boolean backToRoot) {
		this.backToRoot = backToRoot;
	}

	public String getTopRight() {
		return topRight;
	}

	public void setTopRight(String topRight) {
		this.topRight = topRight;
	}

	public boolean isRecordRecent() {
		return recordRecent;
	}

	public void setRecordRecent(boolean recordRecent) {
		this.recordRecent = recordRecent;
	}

	public boolean isShowSift() {
		return showSift;
	}

	public void setShowSift(boolean showSift) {
		this.showSift = showSift;
	}

	public boolean isSupportRecovery() {
		return supportRecovery;
	}

	public void setSupportRecovery(boolean supportRecovery) {
		this.supportRecovery = supportRecovery;
	}

	public SourceFlag getSourceFlag() {
		return sourceFlag;
	}

	public void setSourceFlag(SourceFlag sourceFlag) {
		this.sourceFlag = sourceFlag;
	}
	/**
	 * Each from* check calls equals on the enum constant, so a null sourceFlag just yields false.
	 * For example, SIFTHIS makes fromHistory() true and fromShortCut() and fromFoot() false.
	 */
	public boolean fromHistory(){
		return SourceFlag.SIFTHIS.equals(sourceFlag);
	}
	public boolean fromShortCut(){
		return SourceFlag.SHORTCUT.equals(sourceFlag);
	}
	public boolean fromFoot(){
		return SourceFlag.FOOT.equals(sourceFlag);
	}
	/**
	 * Unlike the checks above, this calls toString on sourceFlag itself, so after
	 * setSourceFlag(null) it throws NullPointerException.
	 */
	public String fromWhere(){
		return "跳转自："+sourceFlag.toString();
	}

	public boolean isShowCollectionBtn() {
		return showCollectionBtn;
	}

	public void setShowCollectionBtn(boolean showCollectionBtn) {
		this.showCollectionBtn = showCollectionBtn;
	}

	public String getCollectionUrl() {
		return collectionUrl;
	}

	public void setCollectionUrl(String collectionUrl) {
		this.collectionUrl = collectionUrl;
	}

	
}
