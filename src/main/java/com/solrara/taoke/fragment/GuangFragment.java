/*
 * Shows a three-column grid of tags inside a pull-to-refresh list; tapping a tag opens a goods
 * list, and the search bar opens a search screen. On creation it first tries a disk cache stored
 * under the URL-encoded "guanglist" plus the tags URL. If that cache is empty, GetDataTask builds
 * the tag struct in the background, from a second cache or the bundled data/guang.json asset. Each
 * result passes through reFreshHomePage, which binds the adapter, shows the list and writes
 * non-empty lists back to the cache. Timestamps in Constant.CacheConstant.refreshTimeMap under
 * mKey let CacheUtils.isRefreshTime decide whether cached data should be reloaded.
 */
package com.solrara.taoke.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvotra.pkg.R;
import com.solrara.base.TitlebarFragment;
import com.solrara.bean.GuangTag;
import com.solrara.bean.GuangTagStruct;
import com.solrara.parser.GuangTagListParser;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.activity.SearchActivity;
import com.solrara.taoke.adapter.GridAdapter;
import com.solrara.taoke.adapter.GuangTagAdapter;
import com.solrara.taoke.view.PullToRefreshBase;
import com.solrara.taoke.view.PullToRefreshListView;
import com.solrara.util.CacheUtils;
import com.solrara.util.Constant;
import com.solrara.util.FileUtils;
import com.solrara.util.LogUtil;
import com.solrara.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for the search bar and the retry views, the grid item listener and
 * the pull-to-refresh listener, so every user action routes back into the methods below.
 */
public class GuangFragment extends TitlebarFragment implements View.OnClickListener,
        GridAdapter.OnGridItemClickListener, PullToRefreshBase.OnRefreshListener {
    private final static String TAG = LogUtil.makeLogTag(GuangFragment.class);
    /**
     * Key into the refresh-time map; it holds the same string as mDefaultUrl.
     */
    private String mKey;
    View searchlayout;

    /** layout_views **/
    private PullToRefreshListView mGuangTagListView;
    private View mFootView;
    private View mNodataView;
    private View mProgressView;
    private View mListErrorLayout;
    private String mDefaultUrl;

    /**
     * Last struct bound to the grid, null until the first bind. onPreExecute checks it to decide
     * whether to show the spinner, and onItemClick indexes into its list.
     */
    private GuangTagStruct mGuangTagStruct;
    private GuangTagAdapter mAdapter;
    /**
     * Set on a pull-to-refresh, so that a failed load shows a toast instead of replacing the
     * visible list with the error view.
     */
    private boolean mIsRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resource domain with "tags/" appended, used both as the cache key seed and as the
        // refresh-time key.
        mDefaultUrl =
                mContext.getResources().getString(R.string.HTTP_APP_API_DOMAIN) + "tags/";
        mKey = mDefaultUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wuyou_guang, container, false);
        mProgressView = v.findViewById(R.id.list_progress_layout);
        mNodataView = v.findViewById(R.id.wuyou_list_no_data);
        searchlayout = v.findViewById(R.id.pdj_home_layout_search);
        searchlayout.setOnClickListener(this);

        mFootView = inflater.inflate(R.layout.wuyou_guang_item_footer, null,
                false);

        mGuangTagListView =
                (PullToRefreshListView) v
                        .findViewById(R.id.wuyou_guangtag_listview);
        // Starts the refresh indicator before any data exists; loadCache or onPostExecute later
        // stops it.
        mGuangTagListView.setRefreshing();
        mGuangTagListView.setOnRefreshListener(this);
        mListErrorLayout =
                (RelativeLayout) v.findViewById(R.id.wuyou_list_error_prompt);
        mAdapter =
                new GuangTagAdapter(getActivity(),
                        new ArrayList<>(), mGuangTagListView
                        .getRefreshableView());
        // Wraps the per-tag adapter so each list row holds three tags; item clicks report both the
        // row position and the flat index into the tag list.
        GridAdapter<GuangTagAdapter> gridAdapter =
                new GridAdapter<GuangTagAdapter>(getActivity(),
                        mAdapter);
        gridAdapter.setNumColumns(3);
        gridAdapter.setOnItemClickListener(this);
        mGuangTagListView.getRefreshableView().setAdapter(gridAdapter);
        // The last argument marks the footer as not selectable, so it never triggers an item
        // click.
        mGuangTagListView.getRefreshableView().addFooterView(mFootView, null,
                false);

        inflateTitle(v, getResources().getString(R.string.tab_text_guang));
        // Must run after the adapter and views are set up, because loadCache touches
        // mGuangTagListView and the posted runnable calls mAdapter through reFreshHomePage.
        loadDataFromCacheOrNet(mDefaultUrl);
        return v;
    }

    public void loadDataFromCacheOrNet(String url) {
        boolean isCache = loadCache(url);
        if (!isCache) {
            // The background task does not read its parameter. The timestamp stored next starts
            // the interval that isRefreshTime checks on later cache hits.
            new GetDataTask().execute(mDefaultUrl);
            Constant.CacheConstant.refreshTimeMap.put(mKey,
                    System.currentTimeMillis());
        }
    }

    public boolean loadCache(String url) {
        if (StringUtils.isEmpty(url)) {

        }
        // Cache key: for example, "guanglist" plus the trimmed tags URL, URL-encoded so slashes
        // and colons become safe file-name characters; reFreshHomePage writes under the same key.
        Object object = CacheUtils.getObjectFromDisk(getActivity(), URLEncoder.encode("guanglist" + mDefaultUrl.trim()));

        if (object != null) {
            // from disk
            Log.d(TAG, "object is not null ");
            // A stale cache keeps the spinner running, because the runnable will start a reload; a
            // fresh cache stops it at once.
            if (CacheUtils.isRefreshTime(mKey)) {
                mGuangTagListView.setRefreshing();
            } else {
                mGuangTagListView.onRefreshComplete();
            }
            RefreshCacheListRunnable refreshCacheListRunnable = new RefreshCacheListRunnable();
            refreshCacheListRunnable.setObject(object);
            // Posting with zero delay defers binding to a later main-thread message, after
            // onCreateView has returned its view.
            mGuangTagListView.postDelayed(refreshCacheListRunnable, 0);
            return true;
        } else {
            Log.d(TAG, "object is  " + object);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onclick");
        switch (v.getId()) {
            // Both the error layout and the retry button rerun the cache-then-load path.
            case R.id.wuyou_list_error_prompt:
            case R.id.wuyou_listview_loading_retry:
                Log.d(TAG, "list retry");
                loadDataFromCacheOrNet(mDefaultUrl);
                break;
            case R.id.pdj_home_layout_search:
                navigateToSearch();
                break;
        }
    }

    private void navigateToSearch() {
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("search_mode", 0);
        startActivity(intent);
    }

    /**
     * Runs on the background thread and may throw if the asset cannot be opened or parsed. The
     * caller turns any exception into an unsuccessful struct.
     */
    private GuangTagStruct getGuangCategoryList(Context context) throws Exception {
        GuangTagStruct guangTagStruct = new GuangTagStruct();
        // Uses its own cache key, so once the parsed asset has been saved, later loads skip the
        // asset entirely.
        Object object = CacheUtils.getObjectFromDisk(context, "guangcategorylist");
        if (object != null) {
            guangTagStruct = (GuangTagStruct) object;
        } else {
            String rmsPath = "data"
                    + File.separator + "guang.json";
            InputStream rmsStream;
            rmsStream = context.getAssets().open(rmsPath, AssetManager.ACCESS_STREAMING);
            String jsonStr;
            jsonStr = FileUtils.readFileToString(rmsStream);
            guangTagStruct = GuangTagListParser.parse(jsonStr);
            CacheUtils.saveObjectToDisk(guangTagStruct, context,
                    "guangcategorylist");
        }
        return guangTagStruct;
    }

    public void reFreshHomePage(GuangTagStruct guangTagStruct) {
        this.mGuangTagStruct = guangTagStruct;
        // The list is handed to the adapter before the emptiness check, so even an empty result
        // clears the grid.
        mAdapter.setList(guangTagStruct.getmGuangTagList());
        mAdapter.notifyDataSetChanged();
        showList();
        // Only non-empty lists are written back, so an empty result never overwrites a good cached
        // copy.
        if (mGuangTagStruct.getmGuangTagList() == null
                || mGuangTagStruct.getmGuangTagList().size() == 0) {

        } else {
            Log.d(TAG, "saveObjectToDisk mGuangTagStruct = "
                    + mGuangTagStruct);
            CacheUtils.saveObjectToDisk(mGuangTagStruct, getActivity(), URLEncoder.encode("guanglist" + mDefaultUrl.trim()));

        }
    }

    @Override
    public Bundle onChangeDataBundle(boolean isUsedNear) {
        return null;
    }

    @Override
    public void onItemClick(int pos, int realPos) {
        // realPos is the flat index into the tag list; the row position pos is not used.
        GuangTag guangTag = mGuangTagStruct.getmGuangTagList().get(realPos);
        Intent intent = new Intent();
        intent.putExtra("cate_dir", guangTag.getTag_name());
        intent.putExtra("target_url", guangTag.getTarget_url());
        intent.setClass(getActivity(),
                GoodsListActivity.class);
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("dirname", guangTag.getTarget_url());
        getActivity().startActivity(intent);

    }

    @Override
    public void onRefresh() {
        // execute runs onPreExecute synchronously, while onPostExecute arrives later on the main
        // thread, so the flag is already true by the time it is read.
        new GetDataTask().execute();
        mIsRefresh = true;
    }

    public void showListLoading() {
        mListErrorLayout.setVisibility(View.GONE);
        mNodataView.setVisibility(View.GONE);
        mGuangTagListView.setVisibility(View.GONE);
        // The show and set methods keep exactly one of the four views visible.
        if (mProgressView.getVisibility() != View.VISIBLE) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    public void showList() {
        mListErrorLayout.setVisibility(View.GONE);
        mNodataView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
        if (mGuangTagListView.getVisibility() != View.VISIBLE) {
            mGuangTagListView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The arguments are ignored; callers pass none.
     */
    public void setAllGone(Object... args) {
        mListErrorLayout.setVisibility(View.GONE);
        mNodataView.setVisibility(View.GONE);
        mGuangTagListView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
    }

    public void setListFail() {
        Log.d(TAG, "setListFail");
        setAllGone();
        mListErrorLayout.setVisibility(View.VISIBLE);
        // The click listener is attached here, so retry only becomes active once a load has
        // failed.
        mListErrorLayout.setOnClickListener(this);
    }

    public void setNodata() {
        setAllGone();
        mNodataView.setVisibility(View.VISIBLE);
    }

    private class GetDataTask extends AsyncTask<String, Void, GuangTagStruct> {

        @Override
        protected void onPreExecute() {
            // Shows the spinner only before the first bind; during a pull-to-refresh the existing
            // list stays visible.
            if (mGuangTagStruct == null) {
                showListLoading();
            }
        }

        @Override
        protected GuangTagStruct doInBackground(String... params) {
            // The field is only set later by reFreshHomePage on the main thread; onPreExecute and
            // onItemClick read the field, not this value.
            GuangTagStruct guangTagStruct = new GuangTagStruct();
            try {
                guangTagStruct = getGuangCategoryList(mContext);
                guangTagStruct.getmGuangTagList();
            } catch (Exception e) {
                Log.e(TAG, "", e);
                guangTagStruct.setSuccessful(false);
            }
            return guangTagStruct;
        }

        @Override
        protected void onPostExecute(GuangTagStruct guangTagStruct) {
            super.onPostExecute(guangTagStruct);
            // On failure: a pull-to-refresh shows a toast and stops the indicator, while a first
            // load with no tags shows the retryable error view.
            if (guangTagStruct.isSuccessful() == false) {
                if (mIsRefresh) {
                    mIsRefresh = false;
                    Toast.makeText(mContext, "刷新失败", Toast.LENGTH_SHORT).show();
                    mGuangTagListView.onRefreshComplete();
                } else {
                    if (guangTagStruct.getmGuangTagList() == null
                            || guangTagStruct.getmGuangTagList().size() == 0) {
                        setListFail();
                        Log.d(TAG, "加载失败，显示重试按钮");
                    }
                }
            } else {
                // Success with no tags shows the no-data view and leaves the adapter unchanged.
                if (guangTagStruct.getmGuangTagList() == null
                        || guangTagStruct.getmGuangTagList().size() == 0) {
                    Log.d(TAG, "未获取到数据");
                    setNodata();

                } else {
                    reFreshHomePage(guangTagStruct);
                    // Stops the pull indicator, which may still be running from setRefreshing in
                    // onCreateView or loadCache.
                    if (mGuangTagListView.isRefreshing()) {
                        mGuangTagListView.onRefreshComplete();
                    }
                }
            }
        }
    }

    /**
     * Carries a cached object onto the main thread so it can be bound, then decides whether a
     * reload is due.
     */
    public class RefreshCacheListRunnable implements Runnable {

        public Object object;

        public void setObject(Object object) {
            this.object = object;
        }

        @Override
        public void run() {
            try {
                // A cached object of another type fails this cast; the catch below logs it and
                // nothing is bound.
                reFreshHomePage((GuangTagStruct) object);
                // When the refresh interval has passed, this starts a background reload and
                // restamps the time, so repeated cache hits do not reload again until the interval
                // passes once more.
                if (CacheUtils.isRefreshTime(mKey)) {
                    onRefresh();// 判断是否要刷新
                    Constant.CacheConstant.refreshTimeMap.put(mKey,
                            System.currentTimeMillis());
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }

    }
}
