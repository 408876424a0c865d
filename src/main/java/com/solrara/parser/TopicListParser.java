/*
 * Turns a JSON array string into a list of Topic beans, one per array element, copying only the
 * keys each element carries. The static parse method does all the work and keeps no state between
 * calls.
 */
package com.solrara.parser;

import android.util.Log;

import com.solrara.bean.Topic;
import com.solrara.util.BaseType;
import com.solrara.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Topic列表数据解析类
 */
public class TopicListParser implements BaseType, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Input that StringUtils.isEmpty treats as empty yields an empty list, not null. Text that
     * isn't a JSON array, or an element that isn't an object, makes the constructor or
     * getJSONObject throw JSONException, and the topics read so far are lost.
     */
    public static List<Topic> parse(String returnstr) throws JSONException {
        Log.d("HotSearchKeyListParser", "  returnstr : " + returnstr);
        List<Topic> topicList = new ArrayList<Topic>();
        if (!StringUtils.isEmpty(returnstr)) {
            JSONArray topicArray = new JSONArray(returnstr);
            for (int i = 0; i < topicArray.length(); i++) {
                JSONObject topicJson = topicArray.getJSONObject(i);
                Topic topic = new Topic();
                // Every key is optional, and a missing key leaves that Topic field unset.
                // getString coerces non-string values, so {"id": 12} sets the id "12".
                if (topicJson.has("name")) {
                    topic.setmCategoryTitle(topicJson.getString("name"));
                }
                if (topicJson.has("id")) {
                    topic.setmCategoryId(topicJson.getString("id"));
                }
                if (topicJson.has("target_url")) {
                    topic.setmTargetUrl(topicJson.getString("target_url"));
                }
                if (topicJson.has("pic_url")) {
                    topic.setmPicUrl(topicJson.getString("pic_url"));
                }
                if (topicJson.has("des")) {
                    topic.setmDes(topicJson.getString("des"));
                }
                topicList.add(topic);
            }
        }
        return topicList;
    }
}
