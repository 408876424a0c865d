/*
 * Turns a JSON array string of category objects into a list of GoodsCategory beans, copying each
 * recognised field that is present on an element.
 */
package com.solrara.parser;

import android.util.Log;

import com.solrara.bean.GoodsCategory;
import com.solrara.util.BaseType;
import com.solrara.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类的参数解析
 */
public class GoodsCategoryListParser implements BaseType, Serializable {
	/**
	 * Returns an empty list, not null, when StringUtils.isEmpty reports the input empty. Malformed
	 * JSON, or an element that is not an object, throws JSONException.
	 */
	public static  List<GoodsCategory> parse(String returnstr) throws JSONException {
	 
 
		List<GoodsCategory> goodsCategoryList = new ArrayList<GoodsCategory>();
		Log.d("GoodsCategoryListParser", "  returnstr : " + returnstr);

		if (!StringUtils.isEmpty(returnstr)) {
			// The top level must be a JSON array. A string holding a JSON object makes this
			// constructor throw.
			JSONArray goodsCategoryArray = new JSONArray(returnstr);

			for (int i = 0; i < goodsCategoryArray.length(); i++) {
				JSONObject goodsJson = goodsCategoryArray.getJSONObject(i);
				// Each element yields one bean even if it has none of the keys. An absent key
				// simply leaves that setter uncalled.
				GoodsCategory goodsCategory = new GoodsCategory();

				if (goodsJson.has("url_name")) {
					goodsCategory.setmCategoryDir(goodsJson
							.getString("url_name"));
				}
				if (goodsJson.has("category_name")) {
					goodsCategory.setmCategoryTitle(goodsJson
							.getString("category_name"));
				}

				if (goodsJson.has("id")) {
					goodsCategory.setmCategoryId(goodsJson.getString("id"));
				}

				if (goodsJson.has("target_url")) {
					goodsCategory.setmTargetUrl(goodsJson
							.getString("target_url"));
				}
				
				// icon_home and icon fill two separate picture fields, so an element can carry
				// both.
				if (goodsJson.has("icon_home")) {
					goodsCategory.setmPicHomeUrl(goodsJson.getString("icon_home"));
				}
				if (goodsJson.has("icon")) {
					goodsCategory.setmPicUrl(goodsJson.getString("icon"));
				}

				goodsCategoryList.add(goodsCategory);
			}
		}
		return goodsCategoryList;
	}

}
