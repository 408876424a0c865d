package com.solrara.http;

import android.content.Context;

import com.solrara.util.CommException;
import com.solrara.util.UrlUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The shop backend's API: every request goes through HttpExecutor with the common headers.
 */
public class AppApi {

    /**
     * One client is shared by all requests of this api.
     */
    private final DefaultHttpClient mHttpClient;
    private final Context mContext;

    private AppApi(Context context) {
        mContext = context.getApplicationContext();
        mHttpClient = HttpClientUtils.createHttpClient();
    }

    public static AppApi createHttpApi(String version, boolean debug, Context context) {
        return new AppApi(context);
    }

    public static AppApi createHttpApi(boolean debug, Context context) {
        return new AppApi(context);
    }

    /**
     * The JSON of one page of the goods list at url.
     */
    public String getRecommendGoodsList(String pageSize, String pageNo, String url)
            throws CommException, IOException {
        // Adds page_no first, then page_size, to the given url.
        String pageUrl = UrlUtils.addParam(UrlUtils.addParam(url, "page_no=" + pageNo), "page_size=" + pageSize);
        // result[1] holds the body text; null is treated as a server error.
        Object[] result = HttpExecutor.loopExecuteHttpRequest(mHttpClient, createGet(pageUrl));
        if (result[1] == null) {
            throw new CommException("服务器返回错误");
        }
        return (String) result[1];
    }

    /**
     * The raw response of url, for images; the caller reads its entity.
     */
    public HttpResponse getRawResponse(String url) throws CommException, IOException {
        // Element 0 of the result is the response. Its entity is not read here, so the caller
        // reads and closes it.
        return (HttpResponse) HttpExecutor.loopExecuteHttpRequest(mHttpClient, createGet(url), true)[0];
    }

    private HttpGet createGet(String url) {
        HttpGet get = new HttpGet(url);
        HttpClientUtils.setCommonHeader(mContext, get);
        return get;
    }
}
