/*
 * Abstract activity base that builds its screen in a fixed order during onCreate. Subclasses read
 * intent extras and inflate their content; the title bar views are then found in the window, the
 * subclass sets and initializes its title, and click listeners are attached. Clicks on the left
 * button or its layout call backEvent, which finishes the activity unless a subclass overrides it.
 */
package com.solrara.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dorvotra.pkg.R;
import com.solrara.util.LogUtil;

/**
 * activity基类
 * 
 */
public abstract class TitlebarActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = LogUtil.makeLogTag(TitlebarActivity.class);

	public TitlebarHolder mTitlebarHolder;

	public TitlebarHolder getTitlebarHolder() {
		return mTitlebarHolder;
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Passes null when there is no intent, so getDataFromIntent must accept a null Bundle.
		getDataFromIntent(intent == null ? null : intent.getExtras());
		initView();
	}

	/**
	 * inflateView must run before inflateTitle, because TitlebarHolder searches the window and a
	 * view that is not yet in the layout comes back null.
	 */
	public void initView() {
		inflateView();
		inflateTitle();
		setCustomTitle();
		initTitle();
		initListener();
	}

	private void inflateTitle() {
		mTitlebarHolder = new TitlebarHolder(getWindow());
	}

	/**
	 * Each view is null-checked because a layout may omit it; right-side clicks reach onClick, but
	 * only the left ids are handled there.
	 */
	public void initListener() {
		if (getTitlebarHolder().mLeftBtn != null) {
			getTitlebarHolder().mLeftBtn.setOnClickListener(this);

		}
		if (getTitlebarHolder().mLeftBtnLayout != null) {
			getTitlebarHolder().mLeftBtnLayout.setOnClickListener(this);
		}
		if (getTitlebarHolder().mRightBtnLayout != null) {
			getTitlebarHolder().mRightBtnLayout.setOnClickListener(this);
		}
		if (getTitlebarHolder().mRightBtn != null) {
			getTitlebarHolder().mRightBtn.setOnClickListener(this);
		}
	}

	public abstract void inflateView();
	public abstract void getDataFromIntent(Bundle extras);
	public abstract void setCustomTitle();


	@Override
	public void onClick(View v) {
		Log.d(TAG, "super activity onclick");
		switch (v.getId()) {
		case R.id.public_title_left_layout:
		case R.id.title_left_btn:
			backEvent();
			break;
            default:
                break;
		}
	}

	public void backEvent(){
		finish();
	}

	public abstract void initTitle();

}
