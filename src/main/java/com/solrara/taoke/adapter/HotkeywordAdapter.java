package com.solrara.taoke.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.bean.Hotkeyword;
import com.solrara.taoke.view.StickyGridHeadersSimpleAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Grid adapter with sticky section headers; every item must be a Hotkeyword, since header and item
 * views cast each item to it.
 */
public class HotkeywordAdapter<T> extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<T> mItems;
	private int mHeaderResId;
	private int mItemResId;
	protected static final String TAG =  HotkeywordAdapter.class.getSimpleName();

	public HotkeywordAdapter(Context context, List<T> items, int headerResId,
			int itemResId) {
		init(context, items, headerResId, itemResId);
	}

	/**
	 * Arrays.asList is a fixed-size view over the array, so the adapter sees later writes to array
	 * slots but the list cannot grow or shrink.
	 */
	public HotkeywordAdapter(Context context, T[] items, int headerResId,
			int itemResId) {
		init(context, Arrays.asList(items), headerResId, itemResId);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled per position instead of treating every row
		// as clickable.
		return false;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public long getHeaderId(int position) {
		T item = getItem(position);
		// Items that share a parent name hash to the same id and fall under one header; a null
		// parent name throws here.
		return ((Hotkeyword)item).getmParentName().hashCode();
	}

	@Override
	public View getHeaderView(int position, View convertView,
			ViewGroup parent) {
		HeaderViewHolder holder;
		// check if the view already exists
		if (convertView == null) {
			// if no recycled view, inflate a new one
			convertView = mInflater.inflate(
					R.layout.wuyou_search_hotwordkey_header_item, null);
			holder = new HeaderViewHolder();
			holder.mInfoImage = (ImageView) convertView.findViewById(R.id.goods_pic_imageview);
			holder.mTitleView = (TextView) convertView
					.findViewById(R.id.goods_title_textview);

			// cache the holder in the view
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// fill the view with data
		T item = getItem(position);
		// The title computed here is not used; the header text comes from the parent name below.
		CharSequence title = item instanceof CharSequence ? (CharSequence) item : item.toString();
		String picUrl =((Hotkeyword)item).getmParentIconUrl();
		Log.d(TAG, "picurl = " + picUrl);
		holder.mTitleView.setText(((Hotkeyword)item).getmParentName());	
		// The icon value is looked up as a drawable resource name in the package
		// "com.solrara.taoke", not the running package; a result of 0 means no match.
		int resId = mContext.getResources().getIdentifier(picUrl, "drawable", "com.solrara.taoke");
		
		if (resId > 0) {
			holder.mInfoImage.setImageResource(resId);
		} else {
			holder.mInfoImage.setImageResource(R.drawable.item_default);
		}
		
		return convertView;
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// check if the view already exists
		if (convertView == null) {
			// if no recycled view, inflate a new one
			convertView = mInflater.inflate(
					R.layout.wuyou_search_hotwordkey_item, null);

			holder = new ViewHolder();
			holder.mInfoImage = (ImageView) convertView.findViewById(R.id.goods_pic_imageview);
			holder.mTitleView = (TextView) convertView
					.findViewById(R.id.goods_title_textview);
		
			// cache the holder in the view
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// fill the view with data
		T item = getItem(position);
		holder.mTitleView.setText(((Hotkeyword)item).getmCategoryTitle());
		String picUrl =((Hotkeyword)item).getmPicUrl();
		// Here the lookup uses the running package name, unlike the header lookup; a result of 0
		// falls back to the default image.
		int resId = mContext.getResources().getIdentifier(picUrl, "drawable", mContext.getPackageName());
		Log.d(TAG, "indentify = " + resId);
		if (resId > 0) {
			holder.mInfoImage.setImageResource(resId);
		} else {
			holder.mInfoImage.setImageResource(R.drawable.item_default);
		}
		return convertView;
	}

	/**
	 * headerResId and itemResId are kept, but the views are always inflated from fixed layouts.
	 */
	private void init(Context context, List<T> items, int headerResId,
			int itemResId) {
		mItems = items;
		mHeaderResId = headerResId;
		mItemResId = itemResId;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	private static class ViewHolder {
		/**
		 * Image and title views in the list item.
		 */
	
		ImageView mInfoImage;
		TextView mTitleView;

	}
	
	protected class HeaderViewHolder {
		/**
		 * Image and title views in the header item.
		 */
	
		ImageView mInfoImage;
		TextView mTitleView;

	}

}
