package com.solrara.bean;

import com.solrara.util.BaseType;

/**
 * 搜索提示Bean: a suggested key and its count of results.
 */
public class PromptBean implements BaseType {

	private String key;

	/**
	 * count is kept as a string, as given; it is never parsed here.
	 */
	private String count;

	public void setKey(String key) {
		this.key = key;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
