package com.solrara.taoke.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page every interval once started, wrapping from the last page
 * to the first. The timer pauses while the pager is off the window.
 */
public class AutoScrollViewPager extends ViewPager {
	private long mInterval = 3000;
	private boolean mIsAutoScroll;
	private final Handler mHandler = new Handler();

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With zero or one page nothing moves, but the timer keeps running, so pages added
			// later will scroll.
			if (adapter != null && adapter.getCount() > 1) {
				// Wraps around: with 3 pages, page 2 goes to page 0.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void startAutoScroll() {
		mIsAutoScroll = true;
		// Removed first so that repeated starts leave only one pending task.
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, mInterval);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes only if startAutoScroll was called.
		if (mIsAutoScroll) {
			mHandler.removeCallbacks(mScrollTask);
			mHandler.postDelayed(mScrollTask, mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops posting while detached so the task never runs off the window.
		mHandler.removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}
}
