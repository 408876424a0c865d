/*
 * An ArrayList of BaseType items that also carries a type string plus a code and a text message,
 * so a parsed list and its status travel as one object. ArrayList equality compares elements only,
 * so two groups with equal items but different metadata are equal.
 */
package com.solrara.bean;

import com.solrara.util.BaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 继承ArrayList,用于存放转义后的JSON
 */
@SuppressWarnings("serial")
public class Group<T extends BaseType> extends ArrayList<T> implements BaseType,
		Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 这一组数据的类型
	 */
	private String mType;
	/**
	 * 返回后台标识码
	 */
	private String mInfocode;
	/**
	 * 返回后台提示信息
	 */
	private String mInfotext;

	/**
	 * 默认构造器
	 */
	public Group() {
		super();
	}

	/**
	 * 构造器
	 * 
	 * @param c
	 */
	public Group(Collection<T> c) {
		// Copies the elements of c into the new list; type, info code and info text still start as
		// null.
		super(c);
	}

	/**
	 * 设置这一组数据的类型
	 * 
	 * @param type
	 */
	public void setType(String type) {
		mType = type;
	}

	/**
	 * 获取这一组数据的类型
	 * 
	 * @return
	 */
	public String getType() {
		return mType;
	}

	public String getInfoCode() {
		return mInfocode;
	}

	public void setInfoCode(String infoCode) {
		mInfocode = infoCode;
	}

	public String getInfoText() {
		return mInfotext;
	}

	public void setInfoText(String infoText) {
		mInfotext = infoText;
	}

}
