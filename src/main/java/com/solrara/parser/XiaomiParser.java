package com.solrara.parser;

import android.util.Log;

import com.solrara.util.BaseType;
import com.solrara.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米数据解析类，拼接host和apk得到地址
 */
public class XiaomiParser implements BaseType, Serializable {

    /**
     * Returns "" for empty input; a missing key counts as "", so {"host":"h/"} gives "h/".
     */
    public static String parse(String returnstr) throws JSONException {
        Log.d("XiaomiParser", "  returnstr : " + returnstr);
        String url = "";
        String host = "";
        String apk = "";
        if (!StringUtils.isEmpty(returnstr)) {
            JSONObject goodsObject = new JSONObject(returnstr);
            if (goodsObject.has("host")) {
                host = goodsObject.getString("host");
            }
            if (goodsObject.has("apk")) {
                apk = goodsObject.getString("apk");
            }
            // Concatenated as is, so host must supply any trailing slash.
            url = host + apk;

        }
        return url;
    }
}
