package com.solrara.bean;

import com.solrara.util.BaseType;

import java.io.Serializable;

/**
 * 离线文件Bean: the id, url and version of a cached web file.
 */
public class HtmlUpdateBean implements BaseType, Serializable {

	/**
	 * Changing this breaks reading instances serialized with the current value.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String url;

	private String version;

	public void setId(String id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
