package com.solrara.taoke.view;

import android.view.View;
import android.widget.TextView;

import com.dorvotra.pkg.R;

/**
 * Loading and error states of a web page, shown in views of the page's layout: the loading view
 * (list_progress_layout) with its text (message), and the error view (wuyou_list_error_prompt,
 * a tap on it retries) with its text (wuyou_list_error_text).
 */
public class RequestLoadingWeb extends IRequestLoading {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ERROR = 2;

    private View mLoadingView;
    private TextView mLoadingText;
    private View mErrorView;
    private TextView mErrorText;
    private int mStatus = STATUS_NORMAL;
    private String mTag;

    public RequestLoadingWeb(View parent) {
        mLoadingView = parent.findViewById(R.id.list_progress_layout);
        mLoadingText = (TextView) parent.findViewById(R.id.message);
        mErrorView = parent.findViewById(R.id.wuyou_list_error_prompt);
        mErrorText = (TextView) parent.findViewById(R.id.wuyou_list_error_text);
    }

    @Override
    public void statuesToInLoading() {
        mStatus = STATUS_LOADING;
        mErrorView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void statuesToInLoading(String text) {
        mLoadingText.setText(text);
        statuesToInLoading();
    }

    @Override
    public void statuesToError() {
        mStatus = STATUS_ERROR;
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void statuesToError(String text) {
        mErrorText.setText(text);
        statuesToError();
    }

    @Override
    public void statuesToNormal() {
        mStatus = STATUS_NORMAL;
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void setTag(String tag) {
        mTag = tag;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public void setAgainListener(View.OnClickListener listener) {
        mErrorView.setOnClickListener(listener);
    }
}
