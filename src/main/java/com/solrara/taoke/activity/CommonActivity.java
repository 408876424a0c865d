/*
 * Shows a web page in a WuyouWebview under a title bar. inflateView takes the page address from
 * the "taoke_url" extra and the title from "detail_name", wires the view through a WebPageClient,
 * and loads the page. The back controls step through web history before closing the screen, the
 * close control always finishes, and the right title control reloads. setWebProgress drives the
 * progress bar and holds it full briefly before clearing it.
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

/**
 * 独立webview activity-可复用代码
 *
 */
public class CommonActivity extends TitlebarActivity implements View.OnClickListener, WebActionCallBack {

    private static final String TAG = LogUtil.makeLogTag(CommonActivity.class);

    /**
     * Close control in the title bar. It becomes visible once the user has gone back in web
     * history, so the screen can still be left in one tap.
     */
    private View mCloseView;

    private WuyouWebview mWebView;

    private ProgressBar mProgressBar;

    private String mTitleText;

    private static final int PROGRESS_MAX = 100;

    /**
     * Created with the activity on the main thread, so the delayed progress reset runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回键
        case R.id.public_title_left_layout:
        case R.id.title_left_btn:
            // Same behaviour as onBackPressed: step back through page history while any exists,
            // otherwise close the screen.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                if (mCloseView.getVisibility() != View.VISIBLE) {
                    mCloseView.setVisibility(View.VISIBLE);
                }
            } else {
                finish();
            }
            break;
        // 关闭键
        case R.id.public_title_left_close_layout:
        case R.id.title_left_close_btn:
            finish();
            break;
        case R.id.public_title_right_layout:
        case R.id.title_right_btn:
            mWebView.reload();
            break;
        default:
            // Other ids are left to the base class's onClick.
            super.onClick(v);
            break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            if (mCloseView.getVisibility() != View.VISIBLE) {
                mCloseView.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
        }
    }

    /**
     * 加载界面
     */
    @Override
    public void inflateView() {
        setContentView(R.layout.wuyou_common_webview);
        // Any exception in this block is only logged. The views after the failing step stay
        // unassigned, and the page is not loaded.
        try { // 添加刷新按钮
            findViewById(R.id.public_title_right_layout).setVisibility(View.VISIBLE);
            mCloseView = findViewById(R.id.public_title_left_close_layout);
            mCloseView.setOnClickListener(this);
            // 添加关闭事件
            findViewById(R.id.title_left_close_btn).setOnClickListener(this);

            String url = getIntent().getStringExtra("taoke_url");
            mTitleText = getIntent().getStringExtra("detail_name");
            Log.d(TAG, "mtitletext = " + mTitleText);

            mWebView = (WuyouWebview) findViewById(R.id.wuyou_webview);
            mProgressBar = (ProgressBar) findViewById(R.id.wuyou_progressbar);
            // The client is created for its effect on mWebView and is not stored here.
            new WebPageClient(mWebView, this, this);
            mWebView.loadUrl(url);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * 初始化title
     */
    @Override
    public void initTitle() {
        // Reads mTitleText, which inflateView sets. If this runs first, or the extra is missing or
        // empty, the generic R.string.detail title is shown.
        if (!StringUtils.isEmpty(mTitleText)) {
            getTitlebarHolder().setTitleView(mTitleText);
        } else {
            getTitlebarHolder().setTitleView(getResources().getString(R.string.detail));
        }
    }

    @Override
    public void setCustomTitle() {
        // Makes the same title choice as initTitle.
        if (!StringUtils.isEmpty(mTitleText)) {
            getTitlebarHolder().setTitleView(mTitleText);
        } else {
            getTitlebarHolder().setTitleView(getResources().getString(R.string.detail));
        }
    }

    @Override
    public void getDataFromIntent(Bundle bundle) {

    }

    @Override
    public void jsActionCallBack(String actionFlag, Object obj) {
    }

    @Override
    public void setWebProgress(int newProgress) {
        // A value of 100 or more shows a full bar, then resets it to 0 after 250 ms. For example,
        // 60 shows 60, while 100 shows 100 and then an empty bar.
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

}
