/*
 * Parses a JSON array of hot-search groups, each optionally holding child keyword entries under
 * items, and returns the flat list of children. While building each group from its own fields, it
 * creates one Hotkeyword per child and stamps it with that group's title and icon. Children appear
 * in input order, group by group, so callers can regroup them by parent name.
 */
package com.solrara.parser;

import android.util.Log;

import com.solrara.bean.Hotkeyword;
import com.solrara.util.BaseType;
import com.solrara.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门搜索关键词的参数解析
 */
public class HotSearchKeyListParser implements BaseType, Serializable {
	/**
	 * Returns an empty list for empty input. Groups without items contribute nothing to the
	 * result.
	 */
	public static List<Hotkeyword> parse(String returnstr)
			throws JSONException {

		Log.d("HotSearchKeyListParser", "  returnstr : " + returnstr);

		List<Hotkeyword> hotkeywordList = new ArrayList<Hotkeyword>();
		
		// One list instance gathers the children of every group. It is both the return value and
		// what each group is given through setHotKeywordList.
		List<Hotkeyword> subhotkeywordList = new ArrayList<Hotkeyword>();

		if (!StringUtils.isEmpty(returnstr)) {
			JSONArray goodsCategoryArray = new JSONArray(returnstr);

			for (int i = 0; i < goodsCategoryArray.length(); i++) {
				JSONObject goodsJson = goodsCategoryArray.getJSONObject(i);
				Hotkeyword goodsCategory = new Hotkeyword();

				if (goodsJson.has("url_name")) {
					goodsCategory.setmCategoryDir(goodsJson
							.getString("url_name"));
				}
				if (goodsJson.has("name")) {
					goodsCategory.setmCategoryTitle(goodsJson
							.getString("name"));
				}

				if (goodsJson.has("id")) {
					goodsCategory.setmCategoryId(goodsJson.getString("id"));
				}

				if (goodsJson.has("target_url")) {
					goodsCategory.setmTargetUrl(goodsJson
							.getString("target_url"));
				}

				if (goodsJson.has("icon_name")) {
					goodsCategory.setmPicUrl(goodsJson.getString("icon_name"));
				}

				if (goodsJson.has("items")) {
					// items is read as a string and then reparsed, so it may be a JSON array or a
					// string containing array text. Anything else throws.
					JSONArray subhotkeywordArray = new JSONArray(goodsJson
							.getString("items"));
					for (int j = 0; j < subhotkeywordArray.length(); j++) {
						JSONObject subhotkeywordJson = subhotkeywordArray
								.getJSONObject(j);

						Hotkeyword subhotkeywordCategory = new Hotkeyword();

						if (subhotkeywordJson.has("url_name")) {
							subhotkeywordCategory.setmCategoryDir(subhotkeywordJson
									.getString("url_name"));
						}
						if (subhotkeywordJson.has("name")) {
							subhotkeywordCategory.setmCategoryTitle(subhotkeywordJson
									.getString("name"));
						}

						if (subhotkeywordJson.has("id")) {
							subhotkeywordCategory
									.setmCategoryId(subhotkeywordJson
											.getString("id"));
						}
						
						if (subhotkeywordJson.has("target_url")) {
							subhotkeywordCategory.setmTargetUrl(subhotkeywordJson
									.getString("target_url"));
						}
						
						if (subhotkeywordJson.has("icon_home")) {
							subhotkeywordCategory.setmPicHomeUrl(subhotkeywordJson
									.getString("icon_home"));
						}
						
						if (subhotkeywordJson.has("keyword")) {
							subhotkeywordCategory.setmKeyword(subhotkeywordJson
									.getString("keyword"));
						}
						
						if (subhotkeywordJson.has("cid")) {
							// cid 去掉其中的 x
							subhotkeywordCategory.setmCid(subhotkeywordJson
									.getString("cid").replaceAll("x", ""));
							
							// The child's picture URL is the unmodified cid, since children never
							// read icon_name.
							subhotkeywordCategory.setmPicUrl(subhotkeywordJson
							.getString("cid"));
						}
						// These copy values set earlier in the same iteration, so parent fields
						// must be filled before the children loop. A group without name or
						// icon_name passes on whatever its getters return.
						subhotkeywordCategory.setmParentName(goodsCategory.getmCategoryTitle());
						subhotkeywordCategory.setmParentIconUrl(goodsCategory.getmPicUrl());
						 
						subhotkeywordList.add(subhotkeywordCategory);
						 
					}
					goodsCategory.setHotKeywordList(subhotkeywordList);
				}

				hotkeywordList.add(goodsCategory);
			}
		}
		return subhotkeywordList;
	}

}
