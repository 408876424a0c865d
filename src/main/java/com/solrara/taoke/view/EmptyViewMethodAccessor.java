/*
 * Declares two setters that each take a View meant for an empty state.
 */
package com.solrara.taoke.view;

import android.view.View;

public interface EmptyViewMethodAccessor {
	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
