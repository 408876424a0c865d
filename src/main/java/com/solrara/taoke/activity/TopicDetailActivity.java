/*
 * Shows a topic web page from the taoke_url and detail_name extras, with reload and back controls
 * in the title bar and a plain ProgressBar that tracks loading. inflateView loads the page through
 * a WebPageClient that reports back to this activity, and setWebProgress moves the bar. Both the
 * title back control and the back key step through web history before closing.
 */
package com.solrara.taoke.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.dorvotra.pkg.R;
import com.solrara.base.TitlebarActivity;
import com.solrara.base.WebPageClient;
import com.solrara.controllor.WebActionCallBack;
import com.solrara.taoke.view.WuyouWebview;
import com.solrara.util.LogUtil;
import com.solrara.util.StringUtils;

public class TopicDetailActivity extends TitlebarActivity implements
        View.OnClickListener, WebActionCallBack {

    private static final String TAG = LogUtil
            .makeLogTag(TopicDetailActivity.class);

    private WuyouWebview mWebView;

    private String mTitleText;
    /**
     * progressbar
     */
    private ProgressBar mProgressBar;

    private boolean mInLoad;

    private static final int PROGRESS_MAX = 100;
    /**
     * Created on the main thread, so the delayed progress reset also runs there.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
            // The button and its surrounding layout are handled the same way, so a tap on either
            // region has the same effect.
            case R.id.public_title_left_layout:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.title_right_btn:
            case R.id.public_title_right_layout:
                mWebView.reload();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void setWebProgress(int newProgress) {
        // At 100, the bar is shown full for 250 ms and then emptied rather than hidden; any value
        // below 100 is passed to the bar unchanged.
        if (newProgress >= PROGRESS_MAX) {
            mProgressBar.setProgress(PROGRESS_MAX);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mProgressBar.setProgress(0);
                }
            }, 250);

        } else {
            mProgressBar.setProgress(newProgress);
        }
    }

    @Override
    public void jsActionCallBack(String url, Object obj) {


    }

    @Override
    public void inflateView() {
        setContentView(R.layout.wuyou_topic_webview);
        // A failure while reading the extras or setting up the view is only logged, so no page is
        // loaded.
        try {
            String url = getIntent().getStringExtra("taoke_url");
            mTitleText = getIntent().getStringExtra("detail_name");
            Log.d(TAG, "mtitletext = " + mTitleText);
            mWebView = (WuyouWebview) findViewById(R.id.wuyou_webview);
            mProgressBar = (ProgressBar) findViewById(R.id.wuyou_progressbar);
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
        // Falls back to the detail string when detail_name is missing or empty.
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
        // Back pops web history one page at a time and closes the screen only when none is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }


}
