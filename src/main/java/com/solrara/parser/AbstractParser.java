/*
 * Base class for parsers of a BaseType. Every Parser method here throws JSONException with the
 * same message. A subclass overrides only the input shapes it actually handles, and any other
 * entry point then fails at once instead of returning a half-built result.
 */
package com.solrara.parser;

import com.solrara.http.Parser;
import com.solrara.util.BaseType;

import java.security.acl.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractParser<T extends BaseType> implements Parser<T> {
	
	@Override
	public T parse(String content) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

	@Override
	public T parse(JSONObject json) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

	@Override
	public Group parse(JSONArray json) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

	/**
	 * Takes parallel key and value arrays. Like every default here, it only throws until a
	 * subclass overrides it.
	 */
	@Override
	public T parseArray(JSONArray keyJsonArray, JSONArray valueJsonArray)
			throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

	@Override
	public Group parseGroupArray(JSONArray jsonArray) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}
}
