/*
 * Checked exceptions that carry an optional extra string alongside the message.
 */
package com.solrara.util;

import android.util.Log;

/**
 * Exception carrying an optional extra message.
 */
public class CommException extends Exception {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	private String mExtra;
	
	/**
	 * Constructor.
	 */
	public CommException(final String message) {
		super(message);
	}

	public CommException (String msg, String extra) {
		super (msg);
		mExtra = extra;
	}
	
	public String getExtra () {
		return mExtra;
	}

	/**
	 * Returns this, so a caller can log and throw in one statement.
	 */
	public CommException sendLogToService (String url, String postdata) {
		Log.e(CommException.class.getSimpleName(), "");
		return this;
	}
}
