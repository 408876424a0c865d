/*
 * Reads the current version from a JSON object string into an HtmlUpdateBean and pairs it with the
 * fixed address Constant.DomainConstant.HTTP_URL.
 */
package com.solrara.parser;

import android.util.Log;

import com.solrara.bean.HtmlUpdateBean;
import com.solrara.util.Constant;
import com.solrara.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本数据解析类
 */
public class VersionParser extends AbstractParser<HtmlUpdateBean> {

    @Override
    public HtmlUpdateBean parse(String returnString) throws JSONException {
        Log.d("VersionParser", "  returnstr : " + returnString);
        HtmlUpdateBean htmlUpdateBean = new HtmlUpdateBean();
        // Empty input returns a bean with nothing set, so the result is never null.
        if (StringUtils.isEmpty(returnString)) {
            return htmlUpdateBean;
        }
        JSONObject commonJsonObject = new JSONObject(returnString);
        // Version and URL are set together, and only when "curr_version" is present. Valid JSON
        // without that key still gives a blank bean.
        if (commonJsonObject.has("curr_version")) {
            String curVersion = commonJsonObject.getString("curr_version");
            Log.d("VersionParser", "--curVersion=" + curVersion);
            htmlUpdateBean.setVersion(curVersion);
            htmlUpdateBean.setUrl(Constant.DomainConstant.HTTP_URL);
        }
        return htmlUpdateBean;
    }

}
