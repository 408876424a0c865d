/*
 * Builds a map from page URL to HtmlUpdateBean from a JSON manifest. The manifest comes either
 * from a given string or, on first launch, from the bundled data/rms.json asset, whose parsed map
 * is also saved through RmsDataBean before it is returned.
 */
package com.solrara.parser;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.solrara.bean.HtmlUpdateBean;
import com.solrara.bean.RmsDataBean;
import com.solrara.util.FileUtils;
import com.solrara.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线html的json文件 解析
 * 
 */
public class RmsDataParser {
	/**
	 * Returns null for empty input, and an empty map when the d key is absent.
	 */
	public static HashMap<String, HtmlUpdateBean> parse(String returnstr)
			throws JSONException {

		HashMap<String, HtmlUpdateBean> rmsHashMap = null;

		Log.d("web", "  returnstr : " + returnstr);

		if (!StringUtils.isEmpty(returnstr)) {

			rmsHashMap = new HashMap<String, HtmlUpdateBean>();

			JSONObject commonJsonObject = new JSONObject(returnstr);

			JSONObject entry = null;
			if (commonJsonObject.has("d")) {
				JSONArray array = commonJsonObject.getJSONArray("d");
				Log.d("web", "--array length=" + array.length());
				// 每项包含 i(id)、u(url)、v(version)，以 url 为键
				for (int i = 0; i < array.length(); i++) {
					// Each entry must have i, u and v, or getString throws and no map is returned.
					entry = array.getJSONObject(i);
					HtmlUpdateBean htmlBean = new HtmlUpdateBean();

					htmlBean.setId(entry.getString("i"));
					htmlBean.setUrl(entry.getString("u"));
					htmlBean.setVersion(entry.getString("v"));
					Log.d("LocalCache", "***singleArray.getString()"
							+ entry.getString("i"));
					// Entries sharing a URL overwrite one another, so the last such entry wins.
					rmsHashMap.put(entry.getString("u"), htmlBean);
				}
			}
		}

		return rmsHashMap;
	}

	/**
	 * 首次启动时的解析离线文件
	 */
	public static HashMap<String, HtmlUpdateBean> initFirstRmsHashMap(
			Context context) throws Exception {
		Log.d("LocalCache", "initFirstRmsHashMap--");
		// Path relative to the app's assets folder.
		String rmspath = "data" + File.separator + "rms.json";
		InputStream rmsfs = context.getAssets().open(rmspath,
				AssetManager.ACCESS_STREAMING);
		String rmsJSONString = FileUtils.readFileToString(rmsfs);
		HashMap<String, HtmlUpdateBean> rmshashmap = RmsDataParser
				.parse(rmsJSONString);
		RmsDataBean rmsbean = new RmsDataBean();
		rmsbean.setRmsHashmap(rmshashmap);
		// Saved before returning, so the stored copy and the returned map are the same object. If
		// the asset is empty, null is stored and returned.
		rmsbean.saveRmsData(rmsbean, context);
		return rmshashmap;
	}
}
