package com.solrara.taoke.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dorvotra.pkg.R;
import com.solrara.base.TitlebarActivity;
import com.solrara.taoke.fragment.ListFragment;
import com.solrara.util.Constant;

/**
 * 商品列表页面: a goods list opened from a header, banner, category, tag or search; the fragment
 * sets its title bar for the source it is given.
 */
public class GoodsListActivity extends TitlebarActivity {

    private Bundle mBundle;

    @Override
    public void getDataFromIntent(Bundle extras) {
        // Called by super.onCreate before inflateView, which hands these to the fragment. The
        // browse tags pass no source and are shown like search results.
        mBundle = new Bundle();
        // A missing extra is stored in the bundle as a null string.
        mBundle.putString("target_url", getIntent().getStringExtra("target_url"));
        mBundle.putString("cate_dir", getIntent().getStringExtra("cate_dir"));
        mBundle.putInt("list_fragment_source", getIntent().getIntExtra("list_fragment_source",
                Constant.ParamConstant.LIST_FRAGMENT_SOURCE_SEARCH));
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.wuyou_list);
        // A new fragment is made on each inflate. replace removes any fragment already in the
        // container.
        ListFragment listFragment = new ListFragment();
        listFragment.setArguments(mBundle);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.home_fragment_container, listFragment);
        trans.commit();
    }

    @Override
    public void setCustomTitle() {}

    @Override
    public void initTitle() {}
}
