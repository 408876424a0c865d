package com.solrara.taoke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin page-load bar: fills progress / 10000 of its width from the left.
 */
public class PageProgressView extends View {

    public static final int MAX = 10000;

    private static final int COLOR = 0xFFFF6600;

    private final Paint mPaint = new Paint();

    private int mProgress;

    public PageProgressView(Context context) {
        super(context);
        mPaint.setColor(COLOR);
    }

    public PageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(COLOR);
    }

    /**
     * @param progress 0..10000
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * mProgress / MAX, getHeight(), mPaint);
    }
}
