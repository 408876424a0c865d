/*
 * Holds references to the shared title bar's views so callers can switch the centre between text
 * and logo and attach listeners. One constructor searches an activity window, the other a root
 * view; both look up the same seven ids.
 */
package com.solrara.base;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvotra.pkg.R;

public class TitlebarHolder {
    //左边按钮
    public ImageButton mLeftBtn;
    public View mLeftBtnLayout;
    //右边按钮
    public ImageButton mRightBtn;
    public View mRightBtnLayout;
    //text按钮
    public Button mLeftTxtBtn;

    public TextView mTitleTextView;
    public ImageView mTitleImageView;
    public RelativeLayout mTitleCenterLayout;

    public ProgressBar mRightProbar;
    public ImageButton mRightSearchBtn;
    public ImageButton mRightPublishBtn;

    public ImageButton mChangeMapBtn;
    public ImageButton mFavRightBtn;

    public ImageView mTitleIMStatus;

    public ImageView mFilterBtn;

    // Activity 使用
    public TitlebarHolder(Window window) {
        // 左侧按钮layout
        mLeftBtn = (ImageButton) window.findViewById(R.id.title_left_btn);
        mLeftBtnLayout = window.findViewById(R.id.public_title_left_layout);

        // 右侧按钮layout
        mRightBtn = (ImageButton) window.findViewById(R.id.title_right_btn);
        mRightBtnLayout = window.findViewById(R.id.public_title_right_layout);

        // 中间textView
        mTitleCenterLayout = (RelativeLayout) window
                .findViewById(R.id.title_center_layout);
        // findViewById returns null for ids absent from the window, and a view of another type
        // under one of these ids makes the cast throw ClassCastException.
        mTitleTextView = ((TextView) window
                .findViewById(R.id.wuyou_public_title_textview));

        mTitleImageView = ((ImageView) window
                .findViewById(R.id.wuyou_public_title_imageview));
    }

    /**
     * Needs both title views; if either lookup found nothing, this throws. The text and the image
     * are shown one at a time.
     */
    public void setTitleView(String text) {
        mTitleTextView.setText(text);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleImageView.setVisibility(View.GONE);
    }

    /**
     * The reverse of setTitleView; the text is kept, only hidden.
     */
    public void setTitleLogo() {
        mTitleTextView.setVisibility(View.GONE);
        mTitleImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Same lookups as the Window constructor, scoped to root, for fragments whose title bar lives
     * in their own view tree.
     */
    public TitlebarHolder(View root) {

        mLeftBtn = (ImageButton) root.findViewById(R.id.title_left_btn);
        mLeftBtnLayout = root.findViewById(R.id.public_title_left_layout);

        // 右侧按钮layout
        mRightBtn = (ImageButton) root.findViewById(R.id.title_right_btn);
        mRightBtnLayout = root.findViewById(R.id.public_title_right_layout);

        // 中间textView
        mTitleCenterLayout = (RelativeLayout) root.findViewById(R.id.title_center_layout);
        mTitleTextView = ((TextView) root.findViewById(R.id.wuyou_public_title_textview));

        mTitleImageView = ((ImageView) root.findViewById(R.id.wuyou_public_title_imageview));
    }
}
