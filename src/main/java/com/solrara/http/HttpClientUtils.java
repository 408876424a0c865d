/*
 * Builds Apache HTTP clients that use a pooled connection manager, and copies the app's common
 * headers onto a request. createHttpClient turns a timeout in seconds into milliseconds for both
 * connecting and reading. setCommonHeader takes each entry of the header map from CookiesManager
 * and sets it on the request, replacing any header of the same name.
 */
package com.solrara.http;

import android.content.Context;

import com.solrara.util.CookiesManager;

import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientUtils {

    public static final int DEFAULT_TIMEOUT = 20;

    public static DefaultHttpClient createHttpClient() {
        return createHttpClient(DEFAULT_TIMEOUT);
    }

    /**
     * A client that several threads may share, with the given connect and read timeout in seconds
     * (ImageLoaderUtils passes 10).
     */
    public static DefaultHttpClient createHttpClient(int timeout) {
        HttpParams params = new BasicHttpParams();
        // Example: the default of 20 gives 20000 ms to connect and 20000 ms for each wait on data.
        HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
        HttpConnectionParams.setSoTimeout(params, timeout * 1000);
        return new DefaultHttpClient(new PoolingClientConnectionManager(), params);
    }

    public static void setCommonHeader(Context context, HttpRequestBase request) {
        for (Map.Entry<String, String> header : CookiesManager.createHeader(context).entrySet()) {
            request.setHeader(header.getKey(), header.getValue());
        }
    }
}
