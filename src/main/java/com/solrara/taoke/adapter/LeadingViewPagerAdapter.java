/*
 * Feeds a ViewPager one ImageView for each drawable in GUIDE_IMAGES, stretched to fill the page.
 * Each page's view is its own key. instantiateItem adds and returns the view, isViewFromObject
 * compares by identity, and destroyItem removes it.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvotra.pkg.R;

/**
 * Pages of the first-run guide, one full-screen image each.
 */
public class LeadingViewPagerAdapter extends PagerAdapter {
	private static final int[] GUIDE_IMAGES = { R.drawable.first_leading_1,
			R.drawable.first_leading_2, R.drawable.first_leading_3 };

	private Context mContext;

	public LeadingViewPagerAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return GUIDE_IMAGES.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is made on each call and none is reused, so a page that scrolls back into
		// range is built again.
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(GUIDE_IMAGES[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
