package com.solrara.taoke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvotra.pkg.R;

/**
 * Row of dots under a pager; the dot of the current page is enabled (highlighted by btn_dot_bg).
 */
public class PagerIndicator extends LinearLayout {

	public PagerIndicator(Context context) {
		super(context);
	}

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(6, 6, 0, 0);
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(R.drawable.btn_dot_bg);
			dot.setEnabled(i == 0);
			addView(dot, params);
		}
	}

	/**
	 * Marks the page that fills most of the pager; positions past the dot count wrap round.
	 */
	public void onPageScrolled(int position, float offset) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int current = (offset > 0.5f ? position + 1 : position) % count;
		for (int i = 0; i < count; i++) {
			getChildAt(i).setEnabled(i == current);
		}
	}
}
