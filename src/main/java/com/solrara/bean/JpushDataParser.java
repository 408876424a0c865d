/*
 * Turns a push-message JSON string into a map holding at most its title and url values.
 */
package com.solrara.bean;

import android.util.Log;

import com.solrara.util.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息解析，提取title和url
 */
public class JpushDataParser {
	/**
	 * 常规消息
	 * @param returnstr
	 * @return
	 * @throws JSONException
	 */
	public static HashMap<String, String> parse(String returnstr) throws JSONException {
		HashMap<String, String> pushData = null;
		Log.d("web", "  returnstr : " + returnstr);
		// Input that StringUtils.isEmpty rejects returns null rather than an empty map, and
		// malformed JSON throws JSONException. A missing key is simply left out, so {"title":"a"}
		// yields a one-entry map.
		if (!StringUtils.isEmpty(returnstr)) {
			pushData = new HashMap<String, String>();
			JSONObject commonJsonObject = new JSONObject(returnstr);
			if (commonJsonObject.has("title")) {
				pushData.put("title",commonJsonObject.getString("title"));
			}
			if (commonJsonObject.has("url")) {
				pushData.put("url",commonJsonObject.getString("url"));
			}
		}
		return pushData;
	}
}
