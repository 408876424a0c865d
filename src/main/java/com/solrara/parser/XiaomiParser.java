/*
 * Builds a download address from a JSON object by joining its "host" and "apk" strings.
 */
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

    public static String parse(String returnstr) throws JSONException {
        Log.d("XiaomiParser", "  returnstr : " + returnstr);
        String url = "";
        String host = "";
        String apk = "";
        // Empty input gives "", and a missing key counts as "". No separator is added, so host
        // "a/" and apk "b.apk" give "a/b.apk", while host "a" would give "ab.apk".
        if (!StringUtils.isEmpty(returnstr)) {
            JSONObject responseJson = new JSONObject(returnstr);
            if (responseJson.has("host")) {
                host = responseJson.getString("host");
            }
            if (responseJson.has("apk")) {
                apk = responseJson.getString("apk");
            }
            url = host + apk;

        }
        return url;
    }
}
