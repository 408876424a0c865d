/*
 * Bundles the result of one goods-list load: paging state, a success flag, goods items,
 * categories, and AdBean entries held both as a list and as a keyed map. The setters only store
 * references, so the AdBean list and map are independent and nothing keeps them in step.
 */
package com.solrara.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 商品列表相关数据的集合
 * 
 */
public class GoodsStruct implements Serializable {
	private static final long serialVersionUID = 6847631556568204570L;
	boolean isPre;
	int totalPage = 0;
	boolean isNotTime;
	/**
	 * Starts true while totalPage starts at 0, so a struct that is never filled reports success
	 * with zero pages; a loader must call setSuccessful(false) to signal failure.
	 */
	boolean isSuccessful = true;
	List<AdBean> mAdBeanList;
	List<GoodsBean> mGoodsBeanList;
	Map<String, AdBean> mAdBeanMap;
	List<GoodsCategory> mCategoryBeanList;

	public List<GoodsCategory> getmCategoryBeanList() {
		return mCategoryBeanList;
	}

	public void setmCategoryBeanList(List<GoodsCategory> mCategoryBeanList) {
		this.mCategoryBeanList = mCategoryBeanList;
	}

	public boolean isNotTime() {
		return isNotTime;
	}

	public void setNotTime(boolean isNotTime) {
		this.isNotTime = isNotTime;
	}

	public List<AdBean> getmAdBeanList() {
		return mAdBeanList;
	}

	public void setmAdBeanList(List<AdBean> mAdBeanList) {
		this.mAdBeanList = mAdBeanList;
	}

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

	public List<GoodsBean> getmGoodsBeanList() {
		return mGoodsBeanList;
	}

	public void setmGoodsBeanList(List<GoodsBean> mGoodsBeanList) {
		this.mGoodsBeanList = mGoodsBeanList;
	}

	public Map<String, AdBean> getAdBeanMap() {
		return mAdBeanMap;
	}

	public void setAdBeanMap(Map<String, AdBean> adBeanMap) {
		this.mAdBeanMap = adBeanMap;
	}

}
