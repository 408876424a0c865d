package com.solrara.util;

public class UrlUtils {

    /**
     * Appends "k=v" to the url's query.
     */
    public static String addParam(String url, String param) {
        return url + (url.indexOf('?') == -1 ? '?' : '&') + param;
    }

    /**
     * Replaces the value of the param's key in the url's query, or appends the param when the key
     * is not there.
     */
    public static String addReplaceParam(String url, String param) {
        String key = param.substring(0, param.indexOf('=') + 1);
        int query = url.indexOf('?');
        if (query != -1) {
            String[] pairs = url.substring(query + 1).split("&");
            for (int i = 0; i < pairs.length; i++) {
                if (pairs[i].startsWith(key)) {
                    pairs[i] = param;
                    return url.substring(0, query + 1) + android.text.TextUtils.join("&", pairs);
                }
            }
        }
        return addParam(url, param);
    }

    public static String deleteLastSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
