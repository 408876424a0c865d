/*
 * Lays its children out in one horizontal row, each given an equal share of the view's width, and
 * scrolls them by touch. Drags move the content with growing resistance past either end. On
 * release the content returns into range, flings, or settles on an element boundary. Two Scrollers
 * animate: computeScroll turns their absolute positions into scrollBy deltas, and scrollBy keeps a
 * running offset from the nearest boundary that AdjustScrollerCommand reads to snap. Whenever an
 * animation ends, the registered IImagePicker learns whether a left and a right arrow should show.
 */
package com.solrara.taoke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dorvotra.pkg.R;

/**
 * A horizontal scrolling view that simulates
 * the experience of selecting from a long horizontal list of options
 */
public class ImagePickerArrow extends LinearLayout {
    private static final String TAG = ImagePickerArrow.class.getSimpleName();

    /**
     * Used when XML gives no count, and by the one-argument constructor.
     */
    public static final int DEFAULT_SHOW_COUNT = 4;

    private static final int SELECTOR_ADJUSTMENT_DURATION_MILLIS = 800;
    /**
     * Divisor for the platform's maximum fling speed; at 1 the platform value is used unchanged.
     */
    private static final int SELECTOR_MAX_FLING_VELOCITY_ADJUSTMENT = 1;

    /**
     * Runs flings and also the fixed-distance scrolls started by dealOutsideScroll and
     * smoothScrollToIndexChild; when any of these ends, a snap is posted.
     */
    private Scroller mFlingScroller;
    /**
     * Runs only the snap animation started by AdjustScrollerCommand.
     */
    private Scroller mAdjustScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Last scroller X already applied, so computeScroll can turn absolute scroller positions into
     * scrollBy deltas; set to 0 before every new scroller run.
     */
    private int mPreviousScrollerX;
    /**
     * Distance from the last element boundary, summed by scrollBy and folded to stay within one
     * element width either way; the snap command scrolls it back to a boundary.
     */
    private int mCurrentScrollOffset = 0;
    /**
     * Width of one child, set in onMeasure; 0 until the first measure.
     */
    private int mElementWidth = 0;
    private int mTouchSlop;
    /**
     * mLastDownEventX anchors the slop test while intercepting; mLastMotionEventX is moved on
     * every drag event to give per-event deltas.
     */
    private float mLastDownEventX;
    private float mLastMotionEventX;
    private int mMinimumFlingVelocity;
    private int mMaximumFlingVelocity;

    private AdjustScrollerCommand mAdjustScrollerCommand;
    /**
     * How many children fit across the view at once; the view width is split evenly among them.
     */
    private final int mShowImageCount;

    private IImagePicker mIImagePicker;

    public ImagePickerArrow(Context context) {
        super(context);
        mShowImageCount = DEFAULT_SHOW_COUNT;
        init(context);
    }

    public ImagePickerArrow(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The first entry of the ImagePicker styleable is the visible child count.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImagePicker);

        // 第一个属性: 需要显示的个数
        this.mShowImageCount = a.getInt(0, DEFAULT_SHOW_COUNT);   
        // recycle returns the TypedArray to its pool, so it must not be read after this.
        a.recycle();
        
        init(context);
        
        // Deferred with post so the first arrow state is computed after the XML children have been
        // added; inside the constructor the child count is still zero.
        this.post(new Runnable(){
            @Override
            public void run() {
                executeArrowTip(getScrollX());
            }
        });
    }

    /**
     * 从xml中获取参数设置
     * 需要显示的个数
     * @return
     */
    public int getShowImageCount() {
        return mShowImageCount;
    }
    
    
    /**
     * 设置箭头显示回调
     * @param iImagePicker
     */
    public void setIImagePicker(IImagePicker iImagePicker){
    	this.mIImagePicker = iImagePicker;
    }
    
  
    
    
    /**
     * Interface to listen for a picker scrolling and finishing on a selection.
     */
    public interface IImagePicker {
    	
        /**
         * arrowLeftFlag 表示是否要显示左箭头,
         * arrowRightFlag 表示是否要显示右箭头 
         */
        public void OnScrollerFinished(Boolean arrowLeftFlag,Boolean arrowRightFlag);

    }
    
    /**
     * 
     * 初始化
     * @param context
     */
    private void init(final Context context) {
        setOrientation(HORIZONTAL);
        mTouchSlop = ViewConfiguration.getTapTimeout();
        // Touch slop and fling velocity thresholds
        ViewConfiguration threshold = ViewConfiguration.get(context);
        mTouchSlop = threshold.getScaledTouchSlop();
        mMinimumFlingVelocity = threshold.getScaledMinimumFlingVelocity();
        mMaximumFlingVelocity = threshold.getScaledMaximumFlingVelocity() / SELECTOR_MAX_FLING_VELOCITY_ADJUSTMENT;

        mFlingScroller = new Scroller(getContext());
        // A deceleration factor of 2.5 starts the snap fast and eases it out more sharply than the
        // default factor of 1.
        mAdjustScroller = new Scroller(getContext(), new DecelerateInterpolator(2.5f));
    }

   
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int thisWidth = getMeasuredWidth();
        
        // Example: a 720 px wide view showing 4 gives 180 px per child; any remainder from the
        // integer division is dropped.
        int elementWidth = thisWidth / mShowImageCount;
        
        mElementWidth = elementWidth;
        // Each child is measured with exactly one element width and the given height spec
        final int childCount = getChildCount();
        // Runs after super.onMeasure, so these measurements replace the ones LinearLayout made;
        // this view's own measured size stays as super set it.
        for (int i = 0; i < childCount; i++) {
            final View scrollWheelView = getChildAt(i);
            final int scrollWheelMeasureSpec = MeasureSpec.makeMeasureSpec(elementWidth, MeasureSpec.EXACTLY);
            scrollWheelView.measure(scrollWheelMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // LinearLayout places the children side by side at their measured widths, so children past
        // mShowImageCount lie beyond the right edge and are reached by scrolling.
        super.onLayout(changed, l, t, r, b);
    }

    /***
     * 滚动位移回调
     */
    @Override
    public void scrollBy(int x, int y) {
    	
        super.scrollBy(x, y);
        // Every scrollBy call, from drags and from both scrollers, feeds the offset used for
        // snapping.
        mCurrentScrollOffset += x;
        
        final int startScrollX = 0;
        // Folds the offset back into range: with 180 px elements, an offset of 170 plus a 30 px
        // step is 200 and becomes 20.
        while (mCurrentScrollOffset > startScrollX + mElementWidth) {
            mCurrentScrollOffset -= mElementWidth;
        }
        while (mCurrentScrollOffset < startScrollX - mElementWidth) {
            mCurrentScrollOffset += mElementWidth;
        }
    }

    /**
     * Called by the framework while drawing after invalidate; advances whichever scroller is
     * running, the fling scroller first, and applies one frame of movement.
     */
    @Override
    public void computeScroll() {
        // If neither scroller is in play, bail
        Scroller scroller = mFlingScroller;
        if (scroller.isFinished()) {
            scroller = mAdjustScroller;
            if (scroller.isFinished()) {
                return;
            }
        }
        scroller.computeScrollOffset();
        // If we're still scrolling, scroll to the new location
        final int currentScrollerX = scroller.getCurrX();
        // Zero marks a new run, so the previous position is reseeded from the scroller's start. A
        // fling starting at scrollX 120 has startX 120, so its first frame moves by currX minus
        // 120, not by currX.
        if (mPreviousScrollerX == 0) {
            mPreviousScrollerX = scroller.getStartX();
        }
        scrollBy(currentScrollerX - mPreviousScrollerX, 0);
        mPreviousScrollerX = currentScrollerX;
        
        
        
        int currentScrollX = this.getScrollX();
        // Animation done: update the arrows, and if the fling scroller ran, queue a snap.
        if (scroller.isFinished()) {
        	
        	this.executeArrowTip(currentScrollX);
        	
            Log.d(TAG, "scroller.isFinished(), mElementWidth = " + mElementWidth + ", getScrollX() = " + getScrollX());
            onScrollerFinished(scroller);
        } else if (scroller.getCurrX() == scroller.getFinalX()) {
            Log.d(TAG, "scroller.getCurrX() == scroller.getFinalX(), mElementWidth = " + mElementWidth + ", getScrollX() = "
                    + getScrollX());
            executeArrowTip(currentScrollX);
            scroller.forceFinished(true);
            onScrollerFinished(scroller);
        } else {
        	
            // Still moving: the redraw calls computeScroll again for the next frame.
            invalidate();
        }
    }
    
    /**
     * Tells the IImagePicker listener which arrows to show; without a listener it does nothing.
     */
    void executeArrowTip(int currentScrollX){
    	if(this.mIImagePicker == null){
    		return;
    	}
    	int childCount = this.getChildCount();
    	//totalCount<=mShowImageCount 
    	if(childCount <= this.mShowImageCount){
    		// All children fit at once, so neither arrow is needed.
    		this.mIImagePicker.OnScrollerFinished(false, false);
    	}else{
        	// Scroll at which the last child's right edge meets the view's right edge: 6 children,
        	// 4 shown and 180 px each give 360, so scrollX 360 reports (true, false), 0 reports
        	// (false, true) and 100 reports (true, true).
        	int maxScrollX = (childCount - mShowImageCount) * this.mElementWidth ;
        	//滚到最后
        	if(currentScrollX >= maxScrollX){
        		//左，右
        		this.mIImagePicker.OnScrollerFinished(true, false);
        		
    		//滚到最前
        	}else if(currentScrollX <= 0){
    			this.mIImagePicker.OnScrollerFinished(false, true);   
    			
			//滚到中间
    		}else{
    			this.mIImagePicker.OnScrollerFinished(true, true); 
    		}
    	}
    }

    /**
     * Only the end of a fling-scroller run posts a snap; the end of the snap itself does not, so
     * snaps do not retrigger one another.
     */
    private void onScrollerFinished(Scroller scroller) {
        if (scroller == mFlingScroller)
            postAdjustScrollerCommand(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        /*
         * This method JUST determines whether we want to intercept the motion.
         * If we return true, onMotionEvent will be called and we do the actual
         * scrolling there.
         */
        if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return false;
        }

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionEventX = mLastDownEventX = event.getX();
                // Stop any scrolling that is still running
                boolean finishedFlinging = mFlingScroller.isFinished() && mAdjustScroller.isFinished();
                // A new touch halts any running animation and drops a pending snap, so the finger
                // takes over at once.
                if (!finishedFlinging) {
                    mFlingScroller.forceFinished(true);
                    mAdjustScroller.forceFinished(true);
                }

                removeAllCallbacks();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = event.getX();
                // Check if we have moved far enough that it looks more like a scroll than a tap
                final int xDiff = (int) Math.abs(x - mLastDownEventX);
                if (xDiff > mTouchSlop) {
                    // Returning true takes the gesture from the children, and later events go to
                    // onTouchEvent; down and short moves return false, so taps still reach the
                    // children.
                    return true;
                }
                break;
            }
        }

        return false;
    }
    
    
    

    /**
     * Every move, up and cancel drops a pending snap before normal dispatch, so a snap queued
     * earlier cannot run in the middle of a drag.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	
    	int action = ev.getAction();
        switch(action){
        	case MotionEvent.ACTION_MOVE:{
        		removeAllCallbacks(); 
        		break;
        	}
        	case MotionEvent.ACTION_CANCEL:
        	case MotionEvent.ACTION_UP:{
        		removeAllCallbacks(); 
        		break;
        	}
        	
        }
    	
    		
    	return super.dispatchTouchEvent(ev);
    }

    /**
     * This method determines the gestural action of the user in the picker.
     * Dragging scrolls with resistance beyond the edges; on release the view
     * either returns into range, flings, or snaps to the nearest element.
     *
     * @return true if the event has been handled
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	
        if (!isEnabled()) {
            return false;
        }
        
        // Obtained lazily and released after a release that stays within range.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        final int action = ev.getAction();
        switch (action) {
        	// On release, an overshoot past either end is animated back first; only a release
        	// within range can fling or snap.
        	case MotionEvent.ACTION_UP: {
        		
        		// 判断外部滚动
        		if (!dealOutsideScroll()) {
        			
        			
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Velocity in pixels per second, capped at mMaximumFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getXVelocity();

                    if ((Math.abs(initialVelocity) > mMinimumFlingVelocity)) {
                        // Negated because a finger moving left has negative X velocity while the
                        // content must scroll toward a larger scrollX.
                        fling(-initialVelocity);
                    } else if (mFlingScroller.isFinished() && mAdjustScroller.isFinished()) {
                        // A slow release snaps right away, but only when no animation is already
                        // running.
                        postAdjustScrollerCommand(0);
                    }

                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
        		}
				break;
			}
        	case MotionEvent.ACTION_MOVE: {
                float currentMoveX = ev.getX();
                // Positive when the finger moves left, which scrolls toward the end; negative
                // scrolls toward the start.
                int deltaMoveX = (int) (mLastMotionEventX - currentMoveX);
                mLastMotionEventX = currentMoveX;
                // How far past either end a drag may pull, in pixels.
                int maxOverScrollX = 150;
                
                
                if (deltaMoveX < 0) {

                    // Within range the step is applied in full, even if it crosses 0.
                    if (getScrollX() > 0) {
                    	
                        scrollBy(deltaMoveX, 0);
                    } else if (getScrollX() > -maxOverScrollX) {
                        // Past the start, each step shrinks as the overshoot grows: at scrollX -75
                        // a -20 step becomes (-75 + 150) * -20 / 150 = -10, and at -150 it becomes
                        // 0.
                        scrollBy((getScrollX() + maxOverScrollX) * deltaMoveX / maxOverScrollX, 0);
                    }

                } else if (deltaMoveX > 0) {
                	
                	//右移动
                    int visibleWidth = getWidth() - getPaddingRight(); 
                    
                    //所有可以滚动的宽度
                	int totalDistance = mElementWidth * getChildCount() - visibleWidth;
                	
                	// Scrollable length: 6 children of 180 px in a 720 px view give 360; clamped
                	// to 0 when every child fits.
                	totalDistance = totalDistance < 0 ? 0:totalDistance;
                	//当前可以滚动的距离
                    int currentAvailableToScroll = totalDistance -getScrollX();

                    // Within range the step is clamped, so a single move stops exactly at the end.
                    if (currentAvailableToScroll > 0) {
                        scrollBy(Math.min(currentAvailableToScroll, deltaMoveX), 0);
                    } else if (currentAvailableToScroll + maxOverScrollX > 0) {
                        // Past the end, resistance works as at the start: scrollX 400 against an
                        // end of 360 leaves 110 of the 150 px allowance, so a 30 px step becomes
                        // 30 * 110 / 150 = 22.
                        scrollBy(Math.min(currentAvailableToScroll + maxOverScrollX, deltaMoveX)
                                * (currentAvailableToScroll + maxOverScrollX) / maxOverScrollX, 0);
                    }
                }
				break;
			}

		}
        
        
        
        return true;
    }
    
    
    /**
     * 是否要对超出滚动范围进行调整
     * @return
     */
    private boolean dealOutsideScroll(){
    	
    	boolean scrollerOutside = false;
        // When the view sits past either end, starts a 400 ms return on the fling scroller and
        // reports true; startScroll begins at 0 because computeScroll applies only the change
        // between frames.
        int currentScroll = getScrollX();
        
        //当前滚动的距离 <0,证明左边超了
        if (currentScroll < 0) {
        	
            mPreviousScrollerX = 0;
            mFlingScroller.startScroll(0, 0, -currentScroll, 0, 400);
            invalidate();
            scrollerOutside = true;
            
         //右边超了
        } else {
            // Uses the full measured width, while the drag code subtracts the right padding.
            int visibleWidth = getMeasuredWidth();

        	int totalDistance = mElementWidth * getChildCount() - visibleWidth;
        	totalDistance = totalDistance < 0 ? 0:totalDistance;

            if (currentScroll > totalDistance) {
            	
                mPreviousScrollerX = 0;
                // Example: at scrollX 400 with an end of 360 this scrolls by -40.
                mFlingScroller.startScroll(0, 0, totalDistance - currentScroll, 0, 400);
                invalidate();
                scrollerOutside = true;
            }
        }
        
        return scrollerOutside;
    }


    /**
     * Scrolls just far enough to bring childIndex fully into view over 300 ms. childIndex must be
     * a valid index, or getChildAt returns null and the calls below throw. A child already fully
     * visible starts no scroll.
     */
    public void smoothScrollToIndexChild(int childIndex){
        mPreviousScrollerX = 0;
        
        int currentScrollX = this.getScrollX();
    	int visibleWidth = this.getMeasuredWidth();
    	
        int childLeft = this.getChildAt(childIndex).getLeft();
        int childRight = this.getChildAt(childIndex).getRight();
    	
    	//向右滚
    	if(currentScrollX + visibleWidth < childRight){
    		
    		mFlingScroller.forceFinished(true);
    		mAdjustScroller.forceFinished(true);
    		// Example: scrollX 0, a 720 px view and a child whose right edge is at 1080 scroll
    		// forward by 360.
    		int finalScrollerX = (childRight - currentScrollX - visibleWidth);
    		mFlingScroller.startScroll(0, 0, finalScrollerX, 0, 300);
    	//向左滚
    	}else if(currentScrollX > childLeft){
    		mFlingScroller.forceFinished(true);
    		mAdjustScroller.forceFinished(true);
    		// Moves back until the child's left edge lines up with the view's left edge.
    		int finalScrollerX = -(currentScrollX - childLeft);
    		mFlingScroller.startScroll(0, 0, finalScrollerX, 0, 300);
    	}
        
        invalidate();
    }
    
    
    
    

    /**
     * @param velocityX for the scroller
     */
    private void fling(int velocityX) {
        // Scroller.fling works in absolute positions: it starts at the current scrollX and is
        // bounded from 0 to maxScrollX, and computeScroll reseeds its previous position from this
        // start.
        mPreviousScrollerX = 0;
        
        Scroller scroller = mFlingScroller;
        int visibleWidth = this.getWidth();
        int maxScrollX = mElementWidth * getChildCount() - visibleWidth;
        scroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0, maxScrollX, 0, 0);
        invalidate();
    }

    /**
     * Post a command to the UI thread to adjust the position of the scroller wheel.
     *
     * @param delay The time in milliseconds to wait to execute the command.
     */
    private void postAdjustScrollerCommand(int delay) {
        // A single runnable is reused, and any pending copy is removed before reposting, so at
        // most one snap is queued.
        if (mAdjustScrollerCommand == null) {
            mAdjustScrollerCommand = new AdjustScrollerCommand();
        } else {
            removeCallbacks(mAdjustScrollerCommand);
        }
        postDelayed(mAdjustScrollerCommand, delay);
    }

    /*
     * Removes all pending callback from the message queue.
     */
    private void removeAllCallbacks() {
        if (mAdjustScrollerCommand != null) {
            removeCallbacks(mAdjustScrollerCommand);
        }
    }

    /**
     * Class used to snap the scroll position to the nearest element boundary.
     */
    class AdjustScrollerCommand implements Runnable {

        @Override
        public void run() {
            mPreviousScrollerX = 0;
            // With 180 px elements, an offset of 120 is past half and becomes 120 - 180 = -60, so
            // the view scrolls forward 60 to the next boundary; an offset of 40 scrolls back 40.
            if (mCurrentScrollOffset != 0) {
                int snapOffset = mCurrentScrollOffset;
                if (Math.abs(snapOffset) > mElementWidth / 2) {
                    snapOffset += (snapOffset >0) ? -mElementWidth  : mElementWidth;
                }
                mAdjustScroller.startScroll(0, 0, -snapOffset, 0, SELECTOR_ADJUSTMENT_DURATION_MILLIS);
                invalidate();
            }
        }
    }

}
