/*
 * Parses a JSON object into a GuangTagStruct. The tags array becomes a list of GuangTag beans and
 * total_page, when present, sets the page count.
 */
package com.solrara.parser;

import com.solrara.bean.GuangTag;
import com.solrara.bean.GuangTagStruct;
import com.solrara.util.BaseType;
import com.solrara.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签列表的参数解析
 */
public class GuangTagListParser implements BaseType, Serializable {
	/**
	 * Empty input returns a struct with nothing set. Either section can be absent on its own.
	 */
	public static GuangTagStruct parse(String returnstr) throws JSONException {

		GuangTagStruct tagStruct = new GuangTagStruct();

		if (!StringUtils.isEmpty(returnstr)) {
			JSONObject goodsObject = new JSONObject(returnstr);
			JSONObject tagJson = null;

			if (goodsObject.has("tags")) {
			JSONArray tagArray = goodsObject.getJSONArray("tags");
			 
			List<GuangTag> tagList = new ArrayList<GuangTag>();
			for (int i = 0; i < tagArray.length(); i++) {
				tagJson = tagArray.getJSONObject(i);
				GuangTag tag = new GuangTag();
				// tag_id, tag_image, target_url and tag_name are all required. A missing one
				// throws and the whole parse fails.
				tag.setTag_id(tagJson.getString("tag_id"));
				tag.setTag_image(tagJson.getString("tag_image"));
				tag.setTarget_url(tagJson.getString("target_url"));
				tag.setTag_name(tagJson.getString("tag_name"));
				 
				tagList.add(tag);
				
			}
			tagStruct.setmGuangTagList(tagList);
			}
			if (goodsObject.has("total_page")) {
				// getInt throws when total_page cannot be read as a number.
				tagStruct.setTotalPage(goodsObject.getInt("total_page"));
			}
		}
		return tagStruct;
	}

}
