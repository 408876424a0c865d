/*
 * Pulls a download URL out of a JSON response, returning an empty string when the input is empty
 * or has no data key.
 */
package com.solrara.parser;

import android.util.Log;

import com.solrara.util.BaseType;
import com.solrara.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取 "data" 数组中第一项的 down_url
 */
public class QihuParser implements BaseType, Serializable {
	public static String parse(String returnstr) throws JSONException {

		Log.d("QihuParser", "  returnstr : " + returnstr);

		String url = "";
		if (!StringUtils.isEmpty(returnstr)) {
			JSONObject responseJson = new JSONObject(returnstr);
			 

			if (responseJson.has("data")) {
				 
				// When data exists, it must be a non-empty array whose first object has down_url.
				// Otherwise JSONException reaches the caller.
				url =responseJson.getJSONArray("data").getJSONObject(0).getString("down_url") ;
			}
		}
		return url;
	}

}
