/*
 * Helpers that run an activity's pending transition animation and hide or show the soft keyboard
 * through the system InputMethodManager.
 */
package com.solrara.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils {

	/**
	 * Overrides the animation of the activity start or finish that was just requested; it has an
	 * effect only when called right after startActivity or finish.
	 */
	public static void acitvityTransition(Activity context, int in, int out) {
		context.overridePendingTransition(in, out);
	}

	/**
	 * Returns without doing anything when the view is null or not attached to a window, since
	 * hiding needs the window token.
	 */
	public static void hideSoftInput(Context context, View editText) {
		// 关闭软键盘
		if (editText == null || editText.getWindowToken() == null)
			return;
		InputMethodManager inputManage = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManage.isActive()) {
			// HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly stays up.
			inputManage.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	public static void hideSoftInput(Activity activity) {
		// The decor view belongs to the activity's window, so its token identifies that window
		// whichever child has focus.
		View view = activity.getWindow().getDecorView();
		hideSoftInput(activity, view);
	}

	public static void showSoftInput(Context context, final View editText) {
		if (editText == null) {
			return;
		}
		InputMethodManager inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);

	}

}
