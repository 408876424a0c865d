/*
 * Holds one ad slot's image address, action, label and target address as plain serializable
 * fields, read and written through getters and setters with no checks, so a field never set stays
 * null.
 */
package com.solrara.bean;

import java.io.Serializable;

/**
 * 广告Bean: a banner or recommend slot of a goods list.
 */
public class AdBean implements Serializable {

	/**
	 * An explicit version id, so Java serialization does not compute one from the shape of the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String img_url;

	private String action;

	private String label;

	private String target_url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}
}
