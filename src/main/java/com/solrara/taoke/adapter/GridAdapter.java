package com.solrara.taoke.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Shows the items of a wrapped adapter in a ListView as rows of N equal-width columns. A click on
 * a cell reports the row position and the item's index in the wrapped adapter.
 */
public class GridAdapter<T extends BaseAdapter> extends BaseAdapter {

	public interface OnGridItemClickListener {
		/**
		 * @param pos row position in this adapter
		 * @param realPos index of the clicked item in the wrapped adapter
		 */
		void onItemClick(int pos, int realPos);
	}

	private Context mContext;
	private T mAdapter;
	/**
	 * Must be at least 1, since 0 would divide by zero in getCount.
	 */
	private int mNumColumns = 1;
	private OnGridItemClickListener mOnItemClickListener;

	public GridAdapter(Context context, T adapter) {
		mContext = context;
		mAdapter = adapter;
		// Changes in the wrapped adapter pass on to this one.
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnGridItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		// Rows, rounded up: 7 items in 3 columns give 3 rows, the last holding one item.
		return (mAdapter.getCount() + mNumColumns - 1) / mNumColumns;
	}

	@Override
	public Object getItem(int position) {
		// Returns the first item of the row.
		return mAdapter.getItem(position * mNumColumns);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		if (convertView instanceof LinearLayout
				&& ((LinearLayout) convertView).getChildCount() == mNumColumns) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
		}
		for (int column = 0; column < mNumColumns; column++) {
			final int realPos = position * mNumColumns + column;
			View old = row.getChildAt(column);
			View cell;
			if (realPos < mAdapter.getCount()) {
				// An EmptyCell is never handed to the wrapped adapter for recycling.
				cell = mAdapter.getView(realPos, old instanceof EmptyCell ? null : old, row);
				cell.setVisibility(View.VISIBLE);
				// Set on each bind so the listener carries this row's position and realPos.
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onItemClick(position, realPos);
						}
					}
				});
			} else {
				// Past the last item: keep the column's space but show nothing.
				cell = old != null ? old : new EmptyCell(mContext);
				cell.setVisibility(View.INVISIBLE);
			}
			// Only a changed cell is swapped in. Each cell gets an equal share of the row's width.
			if (cell != old) {
				if (old != null) {
					row.removeViewAt(column);
				}
				row.addView(cell, column, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			}
		}
		return row;
	}

	/** Filler for the unused columns of the last row. */
	private static class EmptyCell extends View {
		EmptyCell(Context context) {
			super(context);
		}
	}
}
