/*
 * Builds one tab view for each entry in TAB_TEXTS, tagged with its index, and switches between
 * lazily created fragments in one container. showTab hides the current fragment. It adds the new
 * one on its first use and shows it again after that, then moves the selected state. So each
 * fragment is created once and kept while hidden. mCurrentTab starts at -1, so the first call
 * hides nothing.
 */
package com.solrara.taoke.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvotra.pkg.R;
import com.solrara.base.BaseActivity;
import com.solrara.taoke.fragment.GuangFragment;
import com.solrara.taoke.fragment.HotSearchFragment;
import com.solrara.taoke.fragment.ListFragment;
import com.solrara.taoke.fragment.PersonalCenterFragment;
import com.solrara.taoke.fragment.jiuListFragment;
import com.solrara.util.Constant;

/**
 * 主页面: the app's fragments as tabs.
 */
public class ControllActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The home list, set by the fragment itself.
     */
    public static ListFragment mListFragment;

    /**
     * The order here fixes each tab's index, which createFragment maps to a fragment, so both must
     * change together.
     */
    private static final int[] TAB_TEXTS = { R.string.tab_text_home, R.string.tab_1,
            R.string.tab_text_guang, R.string.tab_text_search, R.string.tab_text_personcenter };

    /**
     * Slot i holds tab i's fragment once that tab has been shown, and null before then.
     */
    private final Fragment[] mFragments = new Fragment[TAB_TEXTS.length];
    private ViewGroup mTabHost;
    private int mCurrentTab = -1;
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wuyou_main);
        mTabHost = (ViewGroup) findViewById(R.id.wuyou_tab_host);
        for (int i = 0; i < TAB_TEXTS.length; i++) {
            View tab = getLayoutInflater().inflate(R.layout.wuyou_main_tab_item, mTabHost, false);
            ((TextView) tab.findViewById(R.id.wuyo_tab_item_text)).setText(TAB_TEXTS[i]);
            // onClick reads this index back to choose the tab.
            tab.setTag(i);
            tab.setOnClickListener(this);
            mTabHost.addView(tab);
        }
        showTab(0);
    }

    private Fragment createFragment(int index) {
        switch (index) {
        case 0:
            return new ListFragment();
        case 1:
            return new jiuListFragment();
        case 2:
            return new GuangFragment();
        case 3:
            Fragment search = new HotSearchFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(Constant.ParamConstant.SEARCH_FRAGMENT_SOURCE_TAG,
                    Constant.ParamConstant.SEARCH_FRAGMENT_SOURCE_TAB);
            search.setArguments(bundle);
            return search;
        // Index 4, and any other index, falls here.
        default:
            return new PersonalCenterFragment();
        }
    }

    private void showTab(int index) {
        // Clicking the selected tab does nothing, so its fragment is not hidden and shown again.
        if (index == mCurrentTab) {
            return;
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab != -1) {
            trans.hide(mFragments[mCurrentTab]);
            mTabHost.getChildAt(mCurrentTab).setSelected(false);
        }
        if (mFragments[index] == null) {
            mFragments[index] = createFragment(index);
            trans.add(R.id.home_fragment_container, mFragments[index]);
        } else {
            trans.show(mFragments[index]);
        }
        trans.commit();
        mTabHost.getChildAt(index).setSelected(true);
        mCurrentTab = index;
    }

    @Override
    public void onClick(View v) {
        showTab((Integer) v.getTag());
    }

    @Override
    public void onBackPressed() {
        // A second back press within EXIT_WAIT_TIME leaves; the first only says so.
        if (System.currentTimeMillis() - mExitTime > Constant.EXIT_WAIT_TIME) {
            // mExitTime starts at 0, so the very first press always takes this branch.
            Toast.makeText(this, R.string.exit_prompt_text, Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
