/*
 * Turns a home-list JSON object into one GoodsStruct, filling a section only when its key is
 * present. banner_list becomes a list of AdBean, ads_data a map of five AdBean slots, icon_list a
 * list of GoodsCategory, and data a list of GoodsBean plus a page total. The sections are
 * independent and may appear in any combination. A required key missing inside banner_list or
 * ads_data throws JSONException, so no struct is returned at all. One goodsJson variable is reused
 * by every loop as its current element.
 */
package com.solrara.parser;

import android.text.TextUtils;
import android.util.Log;

import com.solrara.bean.AdBean;
import com.solrara.bean.GoodsBean;
import com.solrara.bean.GoodsCategory;
import com.solrara.bean.GoodsStruct;
import com.solrara.util.BaseType;
import com.solrara.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表的参数解析
 */
public class GoodsListParser implements BaseType, Serializable {
	/**
	 * Always returns a struct for input that parses. Empty input gives a struct on which no setter
	 * was called.
	 */
	public static GoodsStruct parse(String returnstr) throws JSONException {

		GoodsStruct goodsStruct = new GoodsStruct();
		// Stays null unless data holds a non-null, non-empty value, and that null is what the
		// struct then receives.
		List<GoodsBean> goodsBeanList = null;

		Log.d("GoodsListParser", "  returnstr : " + returnstr);

		if (!StringUtils.isEmpty(returnstr)) {
			JSONObject goodsObject = new JSONObject(returnstr);
			JSONObject goodsJson = null;

			if (goodsObject.has("banner_list")) {
				Log.d("GoodsListParser",
						"bannerlist = " + goodsObject.getString("banner_list"));
			JSONArray goodsArray = goodsObject.getJSONArray("banner_list");
			
			 
			List<AdBean> adBeanList = new ArrayList<AdBean>();
			// Every banner entry must carry img_url, action, label and target_url, because
			// getString throws on a missing key and aborts the whole parse.
			for (int i = 0; i < goodsArray.length(); i++) {
				goodsJson = goodsArray.getJSONObject(i);
				AdBean adBean = new AdBean();
				  adBean.setImg_url(goodsJson.getString("img_url"));
				  adBean.setAction(goodsJson.getString("action"));
				  adBean.setLabel(goodsJson.getString("label"));
				  adBean.setTarget_url(goodsJson.getString("target_url"));
				  adBeanList.add(adBean);
			}
			goodsStruct.setmAdBeanList(adBeanList);
			}
			
			if (goodsObject.has("ads_data")) {
				Log.d("GoodsListParser",
						"ads_data = " + goodsObject.getString("ads_data"));
				 
				HashMap<String, AdBean> map = new HashMap<String, AdBean>();
				
				JSONObject  ad_JO = goodsObject.getJSONObject("ads_data");
			  
				
				// 广告位 ad_id1 到 ad_id5
				for (int i = 1; i < 6; i++) {
					
					// The key built here matches the JSON key and becomes the map key. If, say,
					// ad_id3 is absent, getJSONObject throws and no slot map is stored.
					String key = "ad_id" + i;
					JSONObject  js_object = ad_JO.getJSONObject(key);
					
					AdBean addata = new AdBean();
					addata.setImg_url(js_object.getString("img_url"));
					addata.setAction(js_object.getString("action"));
					addata.setLabel(js_object.getString("label"));
					addata.setTarget_url(js_object.getString("target_url"));
					 
					map.put(key, addata);
					
				}
				
				goodsStruct.setAdBeanMap(map);
				 
			}

			if (goodsObject.has("icon_list")) {
				Log.d("GoodsListParser",
						"icon_list = " + goodsObject.getString("icon_list"));
				JSONArray goodsArray = goodsObject.getJSONArray("icon_list");
				List<GoodsCategory> categoryBeanList = new ArrayList<GoodsCategory>();
				// Uses the same optional field mapping as GoodsCategoryListParser, so elements
				// missing a key still produce a category.
				for (int i = 0; i < goodsArray.length(); i++) {
					goodsJson = goodsArray.getJSONObject(i);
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
						goodsCategory.setmCategoryId(goodsJson
								.getString("id"));
					}
					if (goodsJson.has("target_url")) {
						goodsCategory.setmTargetUrl(goodsJson
								.getString("target_url"));
					}
					if (goodsJson.has("icon_home")) {
						goodsCategory.setmPicHomeUrl(goodsJson
								.getString("icon_home"));
					}
					if (goodsJson.has("icon")) {
						goodsCategory
								.setmPicUrl(goodsJson.getString("icon"));
					}
					categoryBeanList.add(goodsCategory);
				}
				goodsStruct.setmCategoryBeanList(categoryBeanList);
			}
			
			
			 
			if (goodsObject.has("data")) {
				 
				// data 可能为空或 null，此时商品列表保持为 null
				if(!goodsObject.isNull("data") && !TextUtils.isEmpty(goodsObject.getString("data")))
				{
				// Reached only for a non-null, non-empty data value, which must then be a JSON
				// array or getJSONArray throws.
				JSONArray goodsArray = goodsObject.getJSONArray("data");
				goodsBeanList = new ArrayList<GoodsBean>();
				for (int i = 0; i < goodsArray.length(); i++) {
					goodsJson = goodsArray.getJSONObject(i);
					// Every goods field is optional. The JSON key pic is stored through
					// setPic_url.
					GoodsBean goodsBean = new GoodsBean();

					if (goodsJson.has("title")) {
						goodsBean.setTitle(goodsJson.getString("title"));
					}
					if (goodsJson.has("shop_type")) {
						goodsBean.setShop_type(goodsJson.getString("shop_type"));
					}

					if (goodsJson.has("coupon_price")) {
						goodsBean.setCoupon_price(goodsJson.getString("coupon_price"));
					}
					if (goodsJson.has("q_price")) {
						goodsBean.setQ_price(goodsJson.getString("q_price"));
					}
					if (goodsJson.has("price")) {
						goodsBean.setPrice(goodsJson.getString("price"));
					}
					if (goodsJson.has("pic")) {
						goodsBean.setPic_url(goodsJson.getString("pic"));
					}
					if (goodsJson.has("itemurl")) {
						goodsBean.setItemurl(goodsJson.getString("itemurl"));
					}
					
					if (goodsJson.has("click_url")) {
						goodsBean.setClick_url(goodsJson.getString("click_url"));
					}
				
					goodsBeanList.add(goodsBean);
				}
				}
				
				// Runs whenever the data key exists, so a null or empty data value stores a null
				// list rather than leaving the field untouched.
				goodsStruct.setmGoodsBeanList(goodsBeanList);
				// 总页数固定设为一个很大的值
				goodsStruct.setTotalPage(10000);
			}
		}
		return goodsStruct;
	}

}
