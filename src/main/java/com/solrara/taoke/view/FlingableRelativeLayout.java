package com.solrara.taoke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports horizontal flings anywhere over it, children included. It only
 * watches the touches; the children still receive them.
 */
public class FlingableRelativeLayout extends RelativeLayout {

	public interface OnGestrueDetectedListener {
		/** Finger moved right to left. */
		void flingLeft();

		/** Finger moved left to right. */
		void flingRight();
	}

	private OnGestrueDetectedListener mListener;
	private GestureDetector mGestureDetector;

	public FlingableRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	public FlingableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1 == null || e2 == null || mListener == null) {
							return false;
						}
						float dx = e2.getX() - e1.getX();
						float dy = e2.getY() - e1.getY();
						if (Math.abs(dx) <= Math.abs(dy)) {
							return false;
						}
						if (dx < 0) {
							mListener.flingLeft();
						} else {
							mListener.flingRight();
						}
						return true;
					}
				});
	}

	public void setOnGestrueDetectedListener(OnGestrueDetectedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
