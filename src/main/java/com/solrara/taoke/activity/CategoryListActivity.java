/*
 * Shows a category list by placing a CategoryListFragment in the screen's container. The fragment
 * receives the incoming "target_url" and "cate_dir" extras plus a fixed list source of 2. onCreate
 * gathers these arguments and inflateView attaches them when it builds the fragment, so the bundle
 * must exist before inflateView runs.
 */
package com.solrara.taoke.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.ListView;

import com.dorvotra.pkg.R;
import com.solrara.base.TitlebarActivity;
import com.solrara.taoke.fragment.CategoryListFragment;
import com.solrara.util.LogUtil;

/**
 * 分类列表页面
 *
 */
public class CategoryListActivity extends TitlebarActivity {

    private static final String TAG = LogUtil.makeLogTag(CategoryListActivity.class);

    /**
     * 列表
     */
    protected ListView mListView;

    /**
     * category列表
     */
    private CategoryListFragment mCategoryFragment;

    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Filled before super.onCreate, ahead of anything the base class does during creation. A
        // missing extra stores null under its key.
        mBundle = new Bundle();
        mBundle.putInt("list_fragment_source", 2);
        mBundle.putString("target_url", getIntent().getStringExtra("target_url"));
        mBundle.putString("cate_dir", getIntent().getStringExtra("cate_dir"));
        super.onCreate(savedInstanceState);

    }

    @Override
    public void inflateView() {
        setContentView(R.layout.wuyou_list);
        mCategoryFragment = new CategoryListFragment();
        mCategoryFragment.setArguments(mBundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Using replace rather than add leaves a single list fragment in the container, even if
        // inflateView runs again.
        fragmentTransaction.replace(R.id.home_fragment_container, mCategoryFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setCustomTitle() {}

    @Override
    public void initTitle() {}

    @Override
    public void getDataFromIntent(Bundle bundle) {}

    /**
     * Only logs the attach, with no other effect.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        Log.d(TAG, "onattatchFragment");
    }
}
