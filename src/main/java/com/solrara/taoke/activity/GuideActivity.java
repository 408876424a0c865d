/*
 * Shows a paged introduction with one indicator dot per page, then leaves for ControllActivity.
 * onCreate builds the pager and the dots from the adapter's count, and the page listener keeps
 * currentIndex and the enabled dot in step. Three paths leave the screen: a left fling on the last
 * page, the skip button and the back key. All of them go through onBackPressed into onInitFinish.
 */
package com.solrara.taoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.dorvotra.pkg.R;
import com.solrara.base.BaseActivity;
import com.solrara.taoke.adapter.LeadingViewPagerAdapter;
import com.solrara.taoke.view.FlingableRelativeLayout;

public class GuideActivity extends BaseActivity implements ViewSwitcher.ViewFactory {
    public static final String TAG = GuideActivity.class.getSimpleName();
    /**
     * Index of the page whose dot is enabled. It starts at 0 to match the first dot being enabled
     * in onCreate, and the fling handler also reads it to detect the last page.
     */
    private int currentIndex;

    private boolean mIsFlingBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wuyou_guide);
        FlingableRelativeLayout leadingViewLayout = (FlingableRelativeLayout) findViewById(R.id.leading_switcher_layout);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.leading_viewpager);
        final LeadingViewPagerAdapter viewPagerAdapter = new LeadingViewPagerAdapter(this);
        viewPager.setAdapter(viewPagerAdapter);
        final ViewGroup dotViewGroup = (ViewGroup) findViewById(R.id.leading_dots);
        for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(6, 6, 0, 0);

            ImageView imageView = new ImageView(GuideActivity.this);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.btn_dot_bg);

            // Only the first dot starts enabled, which matches the initial currentIndex of 0.
            if (i == 0) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }
            dotViewGroup.addView(imageView);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Ignores out-of-range positions and reselection of the current page. Example: on
                // page 0, swiping to page 1 enables dot 1, disables dot 0 and sets currentIndex to
                // 1.
                if (position < 0 || position > viewPagerAdapter.getCount() - 1 || currentIndex == position) {
                    return;
                }
                dotViewGroup.getChildAt(position).setEnabled(true);
                dotViewGroup.getChildAt(currentIndex).setEnabled(false);
                currentIndex = position;
            }
        });

        leadingViewLayout.setOnGestrueDetectedListener(new FlingableRelativeLayout.OnGestrueDetectedListener() {

            @Override
            public void flingRight() {
            }

            @Override
            public void flingLeft() {
                // Leaves only when already on the last page. With three pages and currentIndex 2,
                // 2 + 1 >= 3 holds; on page 1 nothing happens here.
                if (currentIndex + 1 >= viewPagerAdapter.getCount()) {
                    onBackPressed();
                }
            }
        });
        findViewById(R.id.jump_to_home).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View makeView() {
        return null;
    }

    @Override
    public void onBackPressed() {

        if (!mIsFlingBack) {
            mIsFlingBack = true;
        }
        // Back never simply pops this screen; it always moves on to the main screen.
        onInitFinish();
    }

    public void onInitFinish() {

        Intent intent = new Intent();
        intent.setClass(this, ControllActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing ControllActivity in the task and removes
        // the activities above it, rather than stacking a second copy. finish then drops this
        // guide.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
