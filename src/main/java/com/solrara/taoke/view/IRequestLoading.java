/*
 * Abstract contract for a view that switches between loading, error and normal states, optionally
 * with text, keeps a string tag and an int status, and takes an again-listener.
 */
package com.solrara.taoke.view;

import android.view.View;

public abstract class IRequestLoading {

	public abstract void statuesToInLoading();

	public abstract void statuesToError();

	public abstract void statuesToNormal();

	public abstract void statuesToInLoading(String text);

	public abstract void statuesToError(String text);

	public abstract void setTag(String tag);

	public abstract String getTag();

	public abstract int getStatus();

	public abstract void setAgainListener(View.OnClickListener listener);

	/**
	 * The cancel and ok setters are empty by default, so a subclass overrides them only if it
	 * needs them.
	 */
	public void setCancelListener(View.OnClickListener listener) {

	}

	public void setOkListener(View.OnClickListener listener) {

	}
}
