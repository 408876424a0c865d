/*
 * Parses a suggestion response whose result array holds key and count pairs into a Group of
 * PromptBean.
 */
package com.solrara.parser;

import com.solrara.bean.Group;
import com.solrara.bean.PromptBean;
import com.solrara.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromptParser extends AbstractParser<Group<PromptBean> >{

	@Override
	public Group<PromptBean> parse(String content) throws JSONException {
		
		Group<PromptBean> resp = null;
		PromptBean item = null;
		
		if(!StringUtils.isEmpty(content)) 
		{
			JSONObject json = new JSONObject(content);
			JSONArray jsonArray = json.getJSONArray("result");
			resp = new Group<PromptBean>();
			for (int j = 0; j < jsonArray.length(); j++) {
 
				item = new PromptBean();
				item.setCount(jsonArray.getJSONArray(j).getString(1));
				item.setKey(jsonArray.getJSONArray(j).getString(0));
 				resp.add(item);
			}
		}
		return resp;
	}
}
