/*
 * Wraps the raw response text, unparsed, as a Resp's info text, and returns null for empty input.
 */
package com.solrara.parser;

import com.solrara.util.StringUtils;

import org.json.JSONException;

public class OriginalJsonParser extends AbstractParser<Resp>{

	@Override
	public Resp parse(String content) throws JSONException {
		Resp resp = null;
		
		if(!StringUtils.isEmpty(content)) {
			resp = new Resp();
			resp.setInfotext(content);
		}
		
		return resp;
	}
}
