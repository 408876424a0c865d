/*
 * Bundles one page of tag results: the tag list, a total page count, a success flag and an isPre
 * flag. These values are stored and returned by reference with no checks.
 */
package com.solrara.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签列表相关数据的集合
 * 
 */
public class GuangTagStruct implements Serializable {
	boolean isPre;
	int totalPage = 0;
	/**
	 * Defaults to true, so failure must be set explicitly; totalPage defaults to 0 until a loader
	 * sets it.
	 */
	boolean isSuccessful = true;
	List<GuangTag> mGuangTagList;
	
	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	public void setSuccessful(boolean isSuccessful) {
		this.isSuccessful = isSuccessful;
	}

	public boolean isPre() {
		return isPre;
	}

	public void setPre(boolean isPre) {
		this.isPre = isPre;
	}

	public List<GuangTag> getmGuangTagList() {
		return mGuangTagList;
	}

	public void setmGuangTagList(List<GuangTag> mGuangTagList) {
		this.mGuangTagList = mGuangTagList;
	}

	
}
