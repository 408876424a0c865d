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
	 * Always returns a struct; total_page stays at its default when the response omits it.
	 */
	public static GuangTagStruct parse(String returnstr) throws JSONException {

		GuangTagStruct goodsStruct = new GuangTagStruct();

		if (!StringUtils.isEmpty(returnstr)) {
			JSONObject goodsObject = new JSONObject(returnstr);
			JSONObject goodsJson = null;

			if (goodsObject.has("tags")) {
			JSONArray goodsArray = goodsObject.getJSONArray("tags");
			 
			List<GuangTag> adBeanList = new ArrayList<GuangTag>();
			for (int i = 0; i < goodsArray.length(); i++) {
				goodsJson = goodsArray.getJSONObject(i);
				GuangTag adBean = new GuangTag();
				// All four tag fields are required; one missing key aborts the whole parse with
				// JSONException.
				adBean.setTag_id(goodsJson.getString("tag_id"));
				adBean.setTag_image(goodsJson.getString("tag_image"));
				adBean.setTarget_url(goodsJson.getString("target_url"));
				adBean.setTag_name(goodsJson.getString("tag_name"));
				 
				adBeanList.add(adBean);
				
			}
			goodsStruct.setmGuangTagList(adBeanList);
			}
			if (goodsObject.has("total_page")) {
				goodsStruct.setTotalPage(goodsObject.getInt("total_page"));
			}
		}
		return goodsStruct;
	}

}
