/*
 * Copies the title, url and action strings from a push payload JSON object into a map.
 */
package com.solrara.parser;

import android.util.Log;

import com.solrara.util.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小喇叭push
 * 
 */
public class JpushDataParser {
	/**
	 * Returns null for empty input. Otherwise it returns a map holding only the keys present, e.g.
	 * {"title":"a"} gives a one-entry map and {} an empty one.
	 */
	public static HashMap<String, String> parse(String returnstr)
			throws JSONException {
		HashMap<String, String> pushData = null;

		Log.d("web", "  returnstr : " + returnstr);

		if (!StringUtils.isEmpty(returnstr)) {

			pushData = new HashMap<String, String>();

			JSONObject commonJsonObject = new JSONObject(returnstr);

			if (commonJsonObject.has("title")) {

				pushData.put("title", commonJsonObject.getString("title"));

			}
			if (commonJsonObject.has("url")) {
				pushData.put("url", commonJsonObject.getString("url"));
			}
			
			if (commonJsonObject.has("action")) {
				pushData.put("action", commonJsonObject.getString("action"));
			}
		}

		return pushData;
	}
}
