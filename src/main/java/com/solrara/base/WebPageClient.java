/*
 * Wires a custom web view to a page client and a chrome client that route link clicks, track
 * whether each load failed, and drive a separate loading/error indicator. onReceivedError sets a
 * flag that the next onPageFinished reads to choose between showing the page and showing the error
 * state, after which the flag is cleared. A handler holds a delayed timeout message that
 * startTimeoutListen arms and onPageFinished cancels; if it fires while the error flag is set,
 * loading stops and the error view is shown. The indicator must be supplied through
 * setRequestLoading before showRequestLoading, hideRequestLoading or inLoading run, since those
 * use it without a null check.
 */
package com.solrara.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorvotra.pkg.R;
import com.solrara.controllor.WebActionCallBack;
import com.solrara.download.DownloadUtil;
import com.solrara.taoke.view.RequestLoadingWeb;
import com.solrara.taoke.view.WuyouWebview;
import com.solrara.util.Constant;
import com.solrara.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class WebPageClient extends BaseWebPageClient implements View.OnClickListener {

    public static interface OnNoWebLoadListener {
        void onNoWebLoad();
    }
    /**
     * Delay in milliseconds, 45000 = 45 s, between startTimeoutListen and the WEB_LOAD_TIMEOUT
     * message reaching the handler.
     */
    private static final int TIME_OUT = 45000;
    private static final String TAG = "WebPageClient";
    /**
     * Flag value for handlePageFinished meaning the load failed; onPageFinished passes 0 for
     * success.
     */
    private static final int LOAD_ERROR = 2;
    /**
     * Message codes in the what field, used to add and remove this client's delayed messages on
     * mHandler.
     */
    private static final int WEB_LOAD_TIMEOUT = 12;
    private static final int SLEEP_WEB = 102;
    /** 请求进度框的文字 */
    private String mLoadingTxt = null;
    /** 上下文 */
    private Context mContext = null;
    private RequestLoadingWeb mRequestLoading;
    private WebClientCallBack mClientCallBack;
    private boolean mIsClear = true;
    /**
     * Set by onReceivedError and read then reset by onPageFinished, so one error affects only the
     * page finish that follows it.
     */
    private boolean mIsReceiveError;
    private WebActionCallBack mActionCallBack;
    /**
     * Gates the timeout: it is true from the constructor, so a timeout switches to the error view
     * unless setErrorFlag(false) was called.
     */
    private boolean mIsError ;


    String mTaobaoUrlPrefix = "http://item.taobao.com/item.htm";
    String mTaoBaoUrlPrefix2 = "http://a.m.taobao.com";
    String mTmallUrlPrefix = "http://a.m.tmall.com";

    /**
     * The no-argument Handler binds to the looper of the thread that creates this client, so
     * timeout and delayed error handling run on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WEB_LOAD_TIMEOUT:
                    Log.d(TAG, "web load timeout");
                    if (mIsError) {
                        handleWebError(true);
                    }
                    break;
                case SLEEP_WEB:
                    loadWebToError();
                    break;
                default:
                    break;
            }
        }
    };

    public static interface WebClientCallBack {
        WebResourceResponse getWebResource();

        void thirdLogin(int index, String url);
    }

    /**
     * WebPageClient的构造函数
     * @param wv
     * @param context
     * @param actionCallBack
     */
    public WebPageClient(WuyouWebview wv, Context context, WebActionCallBack actionCallBack) {
        // Field initializers run after super returns, so both client objects already exist when
        // initWebViewState attaches them; mContext and mActionCallBack are set only afterwards.
        super(context, wv);
        initWebViewState();
        mIsError = true;
        this.mContext = context;
        this.mActionCallBack = actionCallBack;
    }

    public void setWebClientCallBack(WebClientCallBack webClientCallBack) {
        this.mClientCallBack = webClientCallBack;
    }

    public void setClear(boolean isClear) {
        mIsClear = isClear;
    }

    /**
     * 设置请求进度框的文字
     * @param loadingTxt
     */
    public void setLoadingText(String loadingTxt) {
        this.mLoadingTxt = loadingTxt;
    }

    /**
     * 初始化webView
     */
    @SuppressLint("NewApi")
    public void initWebViewState() {
        // 设置不用系统浏览器打开,直接显示在当前Webview
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        WebSettings webSettings = mWebView.getSettings();
        // Reflection into a settings class that may not exist on the running platform; any
        // failure, including a settings object of another type, is swallowed so setup continues
        // with the default page cache.
        try {
            // 获取WebSettingsClassic类对象
            Class wvcc = Class.forName("android.webkit.WebSettingsClassic");

            // 获取setPageCacheCapacity方法
            Method methodSetPageCacheCapacity = wvcc.getMethod(
                    "setPageCacheCapacity", new Class[] { int.class });
            // 在webSettings上调用setPageCacheCapacity，缓存页面数设为5
            methodSetPageCacheCapacity.invoke(webSettings, 5);
        } catch (ClassNotFoundException cnfe) {
        } catch (NoSuchMethodException nsme) {
        } catch (IllegalArgumentException iae) {
        } catch (IllegalAccessException iae) {
        } catch (InvocationTargetException ite) {
        }
        // DOM storage is enabled whether or not the reflective call above succeeded.
        webSettings.setDomStorageEnabled(true);
    }

    public void setErrorFlag(boolean isError) {
        this.mIsError = isError;
    }

    /**
     * Url是否有效
     *
     * @param url
     * @return
     */
    public boolean isUrlValid(String url) {
        // Only null is rejected; every non-null string, file URLs included, returns true.
        if (url == null)
            return false;
        if (url.startsWith("file:///")) {
        }
        return true;
    }

    /**
     * 处理PageFinished
     *
     * @param nLoadFlag
     */
    private void handlePageFinished(int nLoadFlag) {
        // For example, after onReceivedError, onPageFinished passes 2 here, so the view becomes
        // GONE and the indicator shows its error state; any other flag shows the page and hides
        // the indicator.
        if (nLoadFlag == LOAD_ERROR) {
            mWebView.setVisibility(View.GONE);
            mRequestLoading.statuesToError();
        } else {
            mWebView.setVisibility(View.VISIBLE);
            hideRequestLoading();
        }
    }

    // /////////////////////////////////////////////////////////handler部分
    public void startTimeoutListen() {
        Message msg = mHandler.obtainMessage();
        msg.what = WEB_LOAD_TIMEOUT;
        // Any pending timeout is removed first, so at most one is queued and each call restarts
        // the full 45 s countdown.
        mHandler.removeMessages(WEB_LOAD_TIMEOUT);
        // sendMessageDelayed returns false when the looper is quitting, in which case no timeout
        // will fire.
        boolean queued = mHandler.sendMessageDelayed(msg, TIME_OUT);
        if (queued) {
            Log.d(TAG, "timeout msg add queen successfull");
        }
    }

    public void cancelTimeOut() {
        if (mHandler != null) {
            mHandler.removeMessages(WEB_LOAD_TIMEOUT);
        }
    }

    /**
     * With isClear false the page is only stopped and marked as failed; with true the old content
     * is also cleared and the error view shown.
     */
    private void handleWebError(boolean isClear) {
        Log.d(TAG, "handleWebError() clear = " + isClear);
        mWebView.stopLoading();
        mWebView.contentLoadError();
        if (isClear) {
            mWebView.clearView();
            loadWebToError();
        }
    }

    public void loadWebToError() {
        mWebView.stopLoading();
        mWebView.contentLoadError();
        // INVISIBLE keeps the view's layout space, unlike the GONE used in handlePageFinished;
        // onLoadResource only restores visibility from GONE.
        mWebView.setVisibility(View.INVISIBLE);
        if (mRequestLoading != null) {
            mRequestLoading.statuesToError();
        }

    }

    /**
     * True serves a cached copy when one exists, even if stale, before using the network; false
     * bypasses the cache for every request.
     */
    public void openCache(boolean isOpen){
        if(isOpen) {
            mWebSettings.setAppCacheEnabled(true);
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }else{
            mWebSettings.setAppCacheEnabled(false);
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }
    public void hideScrollBar(){
        mWebView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Posts SLEEP_WEB after 500 ms, which makes the handler call loadWebToError.
     */
    private void sleepWeb() {
        Message msg = mHandler.obtainMessage();
        msg.what = SLEEP_WEB;
        mHandler.sendMessageDelayed(msg, 500);
    }

    public RequestLoadingWeb getRequestLoading() {
        return mRequestLoading;
    }

    public void setRequestLoading(RequestLoadingWeb requestLoading) {
        this.mRequestLoading = requestLoading;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showRequestLoading() {
        // A null or empty custom text falls back to the default loading string resource.
        if (!TextUtils.isEmpty(mLoadingTxt)) {
            mRequestLoading.statuesToInLoading(mLoadingTxt);
        } else {
            mRequestLoading.statuesToInLoading(getContext().getResources().getString(R.string.request_loading_info));
        }
    }

    @Override
    public void hideRequestLoading() {
        mRequestLoading.statuesToNormal();
    }

    /**
     * 通过JS调用方式传递cookie. 把Cookie信息传递到h5
     *
     * @param cookieJson
     */
    public void sendCookiByJS(String cookieJson) {
        Log.d(TAG, "--home onPageFinished cookie=" + cookieJson);
        // Runs as a javascript: URL in the current page, so it only takes effect if that page
        // defines $.common.set_global.
        mWebView.loadUrl("javascript:$.common.set_global('" + cookieJson
                + "')");
    }

    public void setOnPageStartLinstener(WuyouWebview.OnPageStartListener listener){
        mWebView.setOnPageStartLinstener(listener);
    }

    public void setPageOnFinishedListener(WuyouWebview.OnPageFinishedListener l){
        mWebView.setPageOnFinishedListener(l);
    }

    public void setOnErrorListener(WuyouWebview.OnErrorListener l){
        mWebView.setOnErrorListener(l);
    }

    public boolean inLoading(){
        int status = mRequestLoading.getStatus();
        // True only while the indicator reports STATUS_LOADING; its other states count as not
        // loading.
        return status == RequestLoadingWeb.STATUS_LOADING;
    }

    public void setUrl(String url){
        mWebView.setUrl(url);
    }

    public String getUrl(){
       return mWebView.getUrl();
    }

    public void stopLoading(){
        mWebView.stopLoading();
    }

    public void reload(){
        mWebView.reload();
    }
    private WebViewClient mWebViewClient = new WebViewClient() {

        @SuppressLint("InlinedApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("liunz2", "--------------shouldOverrideUrlLoading----" + url);
            // Returning true tells the WebView not to load the URL itself; each handled branch
            // keeps true, while the last branch returns false so the WebView loads normally.
            boolean isCommon = true;
            if(url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")){
                // Mail, map and phone links are handed to another app through ACTION_VIEW instead
                // of being loaded here.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
            }else if(url.startsWith("intent")){

            }else if(url.endsWith(".apk")){
                // Links ending in .apk are downloaded rather than displayed.
                DownloadUtil.downloadNewApp(mContext, url);
            }else if(url.startsWith(mTaobaoUrlPrefix) || url.startsWith(mTaoBaoUrlPrefix2)){//淘宝
                // For the first two prefixes the link is rewritten before loading: the first
                // prefix is swapped for another detail-page address, and a marker substring is
                // replaced by another one followed by the channel_id resource. Loading the
                // rewritten URL here and returning true keeps the WebView from also loading the
                // original.
                url = url.replaceAll(mTaobaoUrlPrefix, "http://h5.m.taobao.com/awp/core/detail.htm");
                url = url.replaceAll("%40pybcj_iPhone_1.0", "@pybcj_Android_1.0_1" + StringUtils.nvl(mContext.getResources().getString(R.string.channel_id)));
                Log.d(TAG,"-------------------------------url = " + url);
                mWebView.loadUrl(url);
            }else if(url.startsWith(mTmallUrlPrefix)){//天猫
                mWebView.loadUrl(url);
            }else{
                isCommon=false;
                // This login page only triggers a notice; isCommon stays false, so it still loads
                // normally.
                if (url.startsWith("http://login.m.taobao.com"))
                    Toast.makeText(mContext, "请使用淘宝账号登陆", Toast.LENGTH_LONG).show();
            }
            return isCommon;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Log.d(TAG, "--" + "shouldInterceptRequest url=" + url);
            // With no callback set this returns null, so the WebView fetches every request itself;
            // with a callback, its response is used for every URL, falling back to the default
            // when it returns null.
            WebResourceResponse response = null;
            if (mClientCallBack != null) {
                response = mClientCallBack.getWebResource();
                if (response == null) {
                    response = super.shouldInterceptRequest(view, url);
                }
            }
            return response;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted mRequestLoading = " + mRequestLoading
                    + " ,url = " + url + "***");
            super.onPageStarted(view, url, favicon);
            if (mWebView.getOnPageStartLinstener() != null)
                mWebView.getOnPageStartLinstener().onPageStart(view);
            // The same script is injected at start and again at finish, so it can act on elements
            // that appear later in loading.
            mWebView.loadUrl("javascript:" + js);
            // Recording the URL here keeps getUrl in step with the page currently loading.
            mWebView.setUrl(url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("liunz4", "onPageFinished url=" + url);
            // The pending timeout is cancelled on every finish, failed or not, so a page that
            // already ended cannot later be switched to the error view.
            cancelTimeOut();
            if (mRequestLoading != null) {
                handlePageFinished(mIsReceiveError ? LOAD_ERROR : 0);
            }
            mIsReceiveError = false;
            // The second injection is skipped when Constant.ParamConstant.show_flag equals the
            // literal checked here.
            if (!"taobao".equals(Constant.ParamConstant.show_flag)) {
                mWebView.loadUrl("javascript:" + js);
            }
            if (mWebView.getPageOnFinishedListener() != null)
                mWebView.getPageOnFinishedListener().onPageFinished(view);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d(TAG, "onLoadResource url = " + url + ",mRequestLoading = "
                    + mRequestLoading);
            // A view hidden as GONE after an error is shown again, with stale content cleared,
            // once it loads any resource outside the bundled webkit asset path.
            if (mWebView.getVisibility() == View.GONE && !url.startsWith("file:///android_asset/webkit/")) {
                mWebView.clearView();
                mWebView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.d(TAG, "onReceivedError errorCode = " + errorCode + ","
                    + description);
            mIsReceiveError = true;
            // Unsupported-scheme errors skip the retry toast but still set the error flag and mark
            // the content as failed.
            if (errorCode != ERROR_UNSUPPORTED_SCHEME)
                Toast.makeText(mContext, mContext.getString(R.string.detail_retry_prompt), Toast.LENGTH_SHORT).show();
            mWebView.contentLoadError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        ;
    };
    /**
     * Defines and calls a function that hides and removes the element with id smartAd, and starts
     * a timer hiding that element every 100 ms for as long as the page lives.
     */
    private String js = "function hiddleAd(){" +
            "var __qjk33a=document.getElementById('smartAd');" +
            "__qjk33a.style.display='none';" +
            "document.body.removeChild(__qjk33a);" +
            "}" +
            "setInterval(\"document.getElementById('smartAd').style.display='none'\", 100);" +
            "hiddleAd()";
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 把加载进度传给回调
            super.onProgressChanged(view, newProgress);
            // mActionCallBack is used without a null check, so the constructor needs a non-null
            // callback before any page loads.
            mActionCallBack.setWebProgress(newProgress);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber,
                                     String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
            // Console messages from the page are logged together with their source and line
            // number.
            Log.d(TAG, "--onConsoleMessage message:" + message + ",lineNumber:"
                    + lineNumber + ",sourceId:" + sourceID);

        }

    };

}
