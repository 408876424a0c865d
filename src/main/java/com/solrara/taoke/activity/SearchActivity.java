/*
 * Hosts a HotSearchFragment in the list layout and tells it, through its arguments, that it was
 * opened from the list source. The title and intent hooks are left empty.
 */
package com.solrara.taoke.activity;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.ListView;

import com.dorvotra.pkg.R;
import com.solrara.base.TitlebarActivity;
import com.solrara.taoke.fragment.HotSearchFragment;
import com.solrara.taoke.view.PromptDialogContentView;
import com.solrara.util.Constant;
import com.solrara.util.LogUtil;

public class SearchActivity extends TitlebarActivity {
    private static final String TAG = LogUtil
            .makeLogTag(SearchActivity.class);
    private HotSearchFragment mSearchFragment;
    private Bundle mBundle;
    protected ListView mListView;
    private int mSource;

    protected void onCreate(Bundle savedInstanceState) {

        // The arguments bundle is filled before super.onCreate, so it already exists if the base
        // class's creation calls inflateView, which passes it to the fragment.
        mBundle = new Bundle();
        mBundle.putInt("search_fragment_source", Constant.ParamConstant.SEARCH_FRAGMENT_SOURCE_LIST);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.wuyou_list);

        mSearchFragment = new HotSearchFragment();
        mSearchFragment.setArguments(mBundle);
        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();
        // Using replace rather than add keeps a single fragment in the container if inflateView
        // runs again.
        trans.replace(R.id.home_fragment_container, mSearchFragment);
        trans.commit();
    }

    /**
     * Only logs; no wiring is done for attached fragments.
     */
    public void onAttachFragment(Fragment fragment) {
        Log.d(TAG, "onattatchFragment");
    }

    @Override
    public void getDataFromIntent(android.os.Bundle bundle) {
    }

    @Override
    public void initTitle() {
    }

    public void exitClientProcess(Context context, Application myapp, PromptDialogContentView myview) {
    }

    @Override
    public void setCustomTitle() {
    }

}
