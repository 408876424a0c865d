/*
 * Reads a recommendation JSON object into an untyped map: two boolean flags under their own keys
 * and a goods list under "goodlist".
 */
package com.solrara.parser;

import android.util.Log;

import com.solrara.bean.GoodsBean;
import com.solrara.util.BaseType;
import com.solrara.util.Constant;
import com.solrara.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表的参数解析
 */
public class GoodsRecommendParser implements BaseType, Serializable {
	/**
	 * Returns an empty map for empty input. Otherwise the map always holds a goodlist entry, which
	 * is null unless topics is present and is then an empty list.
	 */
	public static Map parse(String returnstr) throws JSONException {

		Map map = new HashMap();

		List<GoodsBean> goodsBeanList = null;

		Log.d("GoodsRecommendParser", "  returnstr : " + returnstr);

		if (!StringUtils.isEmpty(returnstr)) {
			JSONObject goodsObject = new JSONObject(returnstr);

			if (goodsObject.has("show_flag")) {
				// getBoolean throws JSONException when the value cannot be read as a boolean.
				Boolean showFlag = goodsObject.getBoolean("show_flag");
				map.put("isshowflag", showFlag);
			}
			if (goodsObject.has("detail_price_toast")) {
				Boolean detail_price_toast = goodsObject.getBoolean("detail_price_toast");
				// Stored under a key taken from Constant.ParamConstant, whereas show_flag goes
				// under the literal "isshowflag".
				map.put(Constant.ParamConstant.detail_price_toast, detail_price_toast);
			}
			if (goodsObject.has("topics")) {
				JSONArray goodsArray = goodsObject.getJSONArray("topics");
				goodsBeanList = new ArrayList<GoodsBean>();
				// get(0) throws when the topics array is empty.
				JSONObject object = (JSONObject) goodsArray.get(0);
				new GoodsBean();

			}
			if (goodsObject.has("today_target")) {
			}

			map.put("goodlist", goodsBeanList);
		}

		return map;
	}

}
