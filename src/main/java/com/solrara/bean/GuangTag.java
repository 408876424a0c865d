/*
 * Holds one tag as four Strings: id, name, target URL and image, each with a plain getter and
 * setter that store and return the value unchanged. Implementing BaseType lets tags be collected
 * in a Group.
 */
package com.solrara.bean;

import com.solrara.util.BaseType;

import java.io.Serializable;

/**
 * 标签Bean
 */
public class GuangTag implements BaseType, Serializable {


	private String tag_id;

	private String tag_name;

	private String target_url;
	
	private String tag_image;

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getTag_image() {
		return tag_image;
	}

	public void setTag_image(String tag_image) {
		this.tag_image = tag_image;
	}
	
	

}
