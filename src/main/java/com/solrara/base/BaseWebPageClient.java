/*
 * Wraps a WuyouWebview, configures its settings once in the constructor, and offers loading,
 * navigation and cache helpers. Page scripts call Java through an object named stub, whose
 * jsCallMethod passes the JSON string to doClient; subclasses override doClient, and the base
 * version only logs it. loadUrl records in mIsShowloading whether a loading indicator is wanted,
 * and subclasses supply showRequestLoading and hideRequestLoading.
 */
package com.solrara.base;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.solrara.controllor.WebActionCallBack;
import com.solrara.taoke.view.WuyouWebview;

public abstract class BaseWebPageClient {

    public static final String TAG = BaseWebPageClient.class.getSimpleName();
    protected WuyouWebview mWebView;
    private final Context mContext;
    private final WebActionCallBack mWebCallBack;

    public WebSettings mWebSettings;
    public boolean mIsShowloading;

    private final Handler mHandler = new Handler();

    public Context getContext() {
        return mContext;
    }

    /**
     * The two-argument constructor delegates here with a null callback. The settings go into the
     * view's own WebSettings, so they apply to every page later loaded in that view.
     */
    public BaseWebPageClient(final Context context, final WuyouWebview webView , final WebActionCallBack webCallBack) {
        this.mContext = context;
        this.mWebCallBack = webCallBack;
        this.mWebView = webView;
        mWebSettings = webView.getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        // 页面通过 stub 对象调用 JsObject 中的方法
        mWebView.addJavascriptInterface(new JsObject(), "stub");

        mWebSettings.setSavePassword(false);
        mWebSettings.setSaveFormData(false);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setJavaScriptEnabled(true);

        mWebView.getSettings().setDomStorageEnabled(true);

        // The app cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes and kept in the application
        // cache directory.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
    }

    public WuyouWebview getWebView() {
        return mWebView;
    }

    public BaseWebPageClient(Context context, WuyouWebview webView) {
        this(context, webView, null);
    }

    /**
     * The flag is stored even when uri is empty and nothing loads. pageUp(true) runs before each
     * load, and any exception is logged and swallowed.
     */
    public void loadUrl(String uri, boolean isShowloading) {
        mIsShowloading = isShowloading;
        try {
            if (!TextUtils.isEmpty(uri)) {
                Log.d(TAG, "---------load url ---------:" + uri);
                mWebView.pageUp(true);
                mWebView.loadUrl(uri);
            }
        } catch (Exception e) {
            Log.d(TAG, "HybridWebPage loadUrl exception mag:" + e.getMessage());
        }
    }

    /**
     * Unlike loadUrl, this skips the empty check, pageUp and exception handling, and it leaves
     * mIsShowloading unchanged.
     */
    public void directLoadUrl(String uri){
        // 直接加载url,不处理任何逻辑
        mWebView .loadUrl(uri);
    }

    public boolean webCanGoBack(){
        return mWebView.canGoBack();
    }

    public void webGoBack(){
        mWebView.goBack();
    }

    public void clearCahe(boolean includeDiskFiles){
        mWebView.clearCache(includeDiskFiles);
    }

    public void loadData(String data , String mimeType , String encoding){
        mWebView.loadData(data, mimeType, encoding);
    }

    public String getTitle(){
        return mWebView.getTitle();
    }

    /**
     * Receives each JSON string the page sends through stub.jsCallMethod.
     */
    public void doClient(String text){
        Log.d(TAG, "json=============" + text);
    }

    class JsObject {

        @JavascriptInterface
        public void jsCallMethod(String json) {
            Log.d(TAG, "json:" + json);
            doClient(json);
        }
    }

    public abstract void showRequestLoading();
    public abstract void hideRequestLoading();
}
