/*
 * Shows a web page whose address and title come from the intent, with a progress bar over it.
 * inflateView reads the taoke_url and detail_name extras, wires the WuyouWebview to a
 * WebPageClient with this activity as its callbacks, and loads the address. setWebProgress drives
 * the bar from the load progress. The left title button walks web history before leaving, but the
 * back key closes the screen at once.
 */
package com.solrara.taoke.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dorvotra.pkg.R;
import com.solrara.base.TitlebarActivity;
import com.solrara.base.WebPageClient;
import com.solrara.controllor.WebActionCallBack;
import com.solrara.taoke.view.PageProgressView;
import com.solrara.taoke.view.WuyouWebview;
import com.solrara.util.LogUtil;
import com.solrara.util.StringUtils;

public class PersonCenterWebViewActivity extends TitlebarActivity implements
        View.OnClickListener, WebActionCallBack {

    private static final String TAG = LogUtil
            .makeLogTag(PersonCenterWebViewActivity.class);

    private WuyouWebview mWebView;

    private String mTitleText;

    /**
     * progressbar
     */
    private PageProgressView mProgressBar;

    private boolean mInLoad;

    private static final int PROGRESS_MAX = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                // The left title button pops one page of web history first, and only defers to the
                // base handling once none is left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    super.onClick(v);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Maps a 0–100 load value onto the bar's own range: 50 becomes PageProgressView.MAX / 2, and
     * multiplying before dividing means integer truncation happens only once. mInLoad makes the
     * bar visible only on the first update of a load. Reaching 100 fills, hides and resets it, so
     * the next load shows it again.
     */
    public void setWebProgress(int newProgress) {
        if (newProgress >= PROGRESS_MAX) {
            mProgressBar.setProgress(PageProgressView.MAX);
            mProgressBar.setVisibility(View.GONE);
            mInLoad = false;
        } else {
            if (!mInLoad) {
                mProgressBar.setVisibility(View.VISIBLE);
                mInLoad = true;
            }
            mProgressBar.setProgress(newProgress * PageProgressView.MAX / PROGRESS_MAX);
        }
    }

    @Override
    public void jsActionCallBack(String url, Object obj) {


    }

    @Override
    public void inflateView() {
        setContentView(R.layout.wuyou_detail);
        // Any failure while reading the extras or setting up the view is logged and swallowed,
        // which leaves the screen without a loaded page.
        try {
            String url = getIntent().getStringExtra("taoke_url");
            mTitleText = getIntent().getStringExtra("detail_name");
            Log.d(TAG, "mtitletext = " + mTitleText);
            mWebView = (WuyouWebview) findViewById(R.id.wuyou_webview);
            mProgressBar = (PageProgressView) findViewById(R.id.wuyou_progressbar);
            new WebPageClient(mWebView, this, this);
            mWebView.loadUrl(url);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

    }

    @Override
    public void getDataFromIntent(Bundle bundle) {
    }

    @Override
    public void initTitle() {
        // Falls back to the detail string when the detail_name extra is missing or empty.
        if (!StringUtils.isEmpty(mTitleText)) {
            getTitlebarHolder().setTitleView(mTitleText);
        } else {
            getTitlebarHolder().setTitleView(getResources().getString(R.string.detail));
        }

    }

    @Override
    public void setCustomTitle() {
        if (!StringUtils.isEmpty(mTitleText)) {
            getTitlebarHolder().setTitleView(mTitleText);
        } else {
            getTitlebarHolder().setTitleView(getResources().getString(R.string.detail));
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
