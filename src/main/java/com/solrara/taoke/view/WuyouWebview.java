package com.solrara.taoke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dorvotra.pkg.R;

/**
 * WebView of the web screens: keeps the url of the page being shown and the listeners that
 * WebPageClient hands on, and shows a retry prompt when a page fails to load.
 */
public class WuyouWebview extends WebView {

    public static interface OnPageStartListener {
        void onPageStart(WebView view);
    }

    public static interface OnPageFinishedListener {
        void onPageFinished(WebView view);
    }

    public static interface OnErrorListener {
        void onError(WebView view);
    }

    /** Url of the page being shown, set by WebPageClient when a page starts */
    private String mUrl;
    private OnPageStartListener mOnPageStartListener;
    private OnPageFinishedListener mOnPageFinishedListener;
    private OnErrorListener mOnErrorListener;

    public WuyouWebview(Context context) {
        super(context);
    }

    public WuyouWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Replaces the page with the retry prompt; the failed url stays the history url, so getUrl()
     * still names it. The error listener, if any, is told first.
     */
    public void contentLoadError() {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this);
        }
        String html = "<html><body><p style=\"text-align:center\">"
                + getContext().getString(R.string.detail_retry_prompt) + "</p></body></html>";
        loadDataWithBaseURL(null, html, "text/html", "utf-8", mUrl);
    }

    public OnPageStartListener getOnPageStartLinstener() {
        return mOnPageStartListener;
    }

    public void setOnPageStartLinstener(OnPageStartListener listener) {
        mOnPageStartListener = listener;
    }

    public OnPageFinishedListener getPageOnFinishedListener() {
        return mOnPageFinishedListener;
    }

    public void setPageOnFinishedListener(OnPageFinishedListener listener) {
        mOnPageFinishedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }
}
