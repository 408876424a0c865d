package com.solrara.util;

/**
 * Exception thrown when parsing fails.
 */
public class CommParseException extends CommException {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/**
	 * Constructor.
	 */
	public CommParseException(final String parseExceptionDes) {
		// Shares the message-only constructor, so getExtra always returns null for this type.
		super(parseExceptionDes);
	}

}
