/*
 * Shows a pull-to-refresh, two-column list of goods that loads one page at a time from a list URL,
 * using a disk cache for the first page and prefetching the next page in the background. The flow
 * runs directRequestNetForRefreshList, then loadCache or GetGoodsStructTask, then reFreshList.
 * After each shown page, onPostExecute advances mPageNo and starts a prefetch task whose result
 * waits in mPreGoodsBeanList until the next load, which scrolling to the bottom triggers through
 * mScrollListener and callBack. mSource, read from the fragment arguments, picks the layout, the
 * title bar, whether the header and floating sort bars appear, and whether the fixed banner,
 * category and recommend headers are filled. Sort tabs, pull-to-refresh and retry clicks all
 * restart loading by changing mUrl, mPageNo and the flags mIsClear, mIsRefresh and mIsTabChange.
 */
package com.solrara.taoke.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvotra.pkg.R;
import com.solrara.base.TitlebarFragment;
import com.solrara.bean.AdBean;
import com.solrara.bean.GoodsBean;
import com.solrara.bean.GoodsCategory;
import com.solrara.bean.GoodsStruct;
import com.solrara.http.HttpUtils;
import com.solrara.http.ThreadPoolManager;
import com.solrara.imagecache.lrucache.ImageManagerLru;
import com.solrara.parser.GoodsListParser;
import com.solrara.parser.GoodsRecommendParser;
import com.solrara.taoke.activity.CategoryListActivity;
import com.solrara.taoke.activity.CommonActivity;
import com.solrara.taoke.activity.PersonCenterWebViewActivity;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.activity.SearchActivity;
import com.solrara.taoke.adapter.BannerAdapter;
import com.solrara.taoke.adapter.GoodsLruAdapter;
import com.solrara.taoke.adapter.GridAdapter;
import com.solrara.taoke.view.AutoScrollViewPager;
import com.solrara.taoke.view.PagerIndicator;
import com.solrara.taoke.view.PullToRefreshBase;
import com.solrara.taoke.view.PullToRefreshListView;
import com.solrara.util.CacheUtils;
import com.solrara.util.Constant;
import com.solrara.util.DeviceInfoUtils;
import com.solrara.util.FileUtils;
import com.solrara.util.StringUtils;
import com.solrara.util.UrlUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements grid item clicks, view clicks, pull-to-refresh and touch callbacks itself, so every
 * clickable header, tab and footer view registers this fragment as its listener.
 */
public class jiuListFragment extends TitlebarFragment implements GridAdapter.OnGridItemClickListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener, View.OnTouchListener {
    private static final String TAG = "JiuList";
    /**
     * Sent as a string for the page-size argument of every list request in doInBackground.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * reFreshList builds the fixed headers only when mPageNo equals INIT_PAGE_NO + 1, which is the
     * first page.
     */
    private static final int INIT_PAGE_NO = 0;
    /**
     * Number of the page the next request asks for; onPostExecute raises it by one after each page
     * is shown, and clearData, clearDataForRefresh and directRequestNetForRefreshList with a
     * nonzero page put it back.
     */
    private int mPageNo = 1;

    private ListView mGoodsListView;
    private PullToRefreshListView mGoodsPullToRefreshListView;

    private GoodsLruAdapter mAdapter;

    private List<GoodsBean> mGoodsBeanList;
    /**
     * Items of the next page fetched in advance; doInBackground hands them out instead of making a
     * request and sets the field back to null.
     */
    private List<GoodsBean> mPreGoodsBeanList;

    /**
     * Overwritten with the server's total page count after each successful request, so the
     * starting value of 2 only counts before the first response.
     */
    private int mTotalPageNo = 2;
    /**
     * When true, the next reFreshList call starts a new mGoodsBeanList instead of appending to it,
     * then sets the flag back to false.
     */
    private boolean mIsClear = false;

    private View mListHeaderViewBanner;
    private View mListHeaderViewSort;
    private View mListHeaderViewCategory;
    private View mListFooterView;

    private View mListHeaderSortTextView1;
    private View mListHeaderSortTextView2;
    private View mListHeaderSortTextView3;
    private View mTopSortView;
    private View mTopSortView1;
    private View mTopSortView2;
    private View mTopSortView3;
    private View mUpTofirstView;
    private View mNodataView;
    private View mProgressView;
    private View mFootNormalView;
    private View mFootFailView;

    private Context mContext;
    private String mUrl;
    private String mDefaultUrl;
    /**
     * Disk cache and refresh-time key built from the URL known in onCreate; it does not follow
     * later changes to mUrl.
     */
    private String mKey;
    /**
     * Source code read from the arguments; compared with the Constant.ParamConstant source values
     * to choose layout, headers and sort bar visibility.
     */
    private int mSource = 2;
    private String mTitle;
    private View mListErrorLayout;
    private ImageView mTitleImageView;
    private TextView mTitleTextView;
    private PagerIndicator mPagerIndicator;
    private AutoScrollViewPager viewPager;
    /**
     * Set by onRefresh and cleared on success or on a failed refresh, so onPostExecute can tell a
     * pull-to-refresh failure apart from other failures.
     */
    private boolean mIsRefresh;
    private boolean isResetScroll;
    /**
     * Set by onListTabChange so the next task shows the full progress view and, on failure, a
     * tab-change toast; reFreshList and the failure path clear it.
     */
    private boolean mIsTabChange;
    private View mTitleView;
    /**
     * True from onPreExecute to onPostExecute of a task, prefetch tasks included;
     * directRequestNetForRefreshList does nothing while it is set, but onRefresh and
     * onListTabChange start tasks regardless.
     */
    private boolean mIsLoadingData = false;
    /**
     * Sort query pair merged into mUrl when a sort tab is clicked.
     */
    private String mParam = "sort=datetime";
    /**
     * Set by loadCache when a cached page is found, so the next reFreshList replaces the list with
     * the cached page instead of doing its end-of-pages check.
     */
    private boolean mIsListCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ListFragment onCreate");
        mContext = getActivity();
        mDefaultUrl = "http://m.goodsportal.example/index/index?mode=jiu";
        mUrl = getArguments() == null ? mDefaultUrl : getArguments().getString("target_url");
        mTitle = getArguments() == null ? mTitle : getArguments().getString("cate_dir");
        mSource = getArguments() == null ? Constant.ParamConstant.LIST_FRAGMENT_SOURCE_HOME : getArguments().getInt("list_fragment_source");
        // The key is the URL-encoded concatenation of "goodsstruct" and the trimmed URL, the same
        // format loadCache and SaveGoodsListRunnable use for disk entries.
        mKey = URLEncoder.encode("goodsstruct" + mUrl.trim());
        Log.d(TAG, "mSource = " + mSource);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "HomeFragment onCreateView");
        View v;
        if (Constant.ParamConstant.LIST_FRAGMENT_SOURCE_HOME == mSource) {
            v = inflater.inflate(R.layout.wuyou_home_fragment, container, false);
        } else {
            v = inflater.inflate(R.layout.wuyou_list_fragment, container, false);
        }
        mProgressView = v.findViewById(R.id.list_progress_layout);
        mNodataView = v.findViewById(R.id.wuyou_list_no_data);
        mTopSortView = v.findViewById(R.id.top_sort_view);
        mTopSortView1 = mTopSortView.findViewById(R.id.wuyou_sort_textview1);
        mTopSortView2 = mTopSortView.findViewById(R.id.wuyou_sort_textview2);
        mTopSortView3 = mTopSortView.findViewById(R.id.wuyou_sort_textview3);
        mTopSortView1.setSelected(true);
        mTopSortView1.setOnClickListener(this);
        mTopSortView2.setOnClickListener(this);
        mTopSortView3.setOnClickListener(this);

        // 设置公共的titleView
        mTitleView = v.findViewById(R.id.home_titleview);
        mTitleTextView = (TextView) mTitleView.findViewById(R.id.wuyou_public_title_textview);
        mTitleImageView = (ImageView) mTitleView.findViewById(R.id.wuyou_public_title_imageview);

        mGoodsPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.goods_listview);
        mGoodsPullToRefreshListView.setOnRefreshListener(this);
        mListErrorLayout = (RelativeLayout) v.findViewById(R.id.wuyou_list_error_prompt);
        mGoodsListView = mGoodsPullToRefreshListView.getRefreshableView();
        // The adapter starts empty; reFreshList later gives it mGoodsBeanList and notifies it.
        mAdapter = new GoodsLruAdapter(mContext, new ArrayList<>(), mGoodsListView);

        mListHeaderViewBanner = View.inflate(mContext, R.layout.wuyou_goods_list_header, null);
        mListHeaderViewCategory = View.inflate(mContext, R.layout.wuyou_goods_list_header_category, null);
        mListHeaderViewSort = View.inflate(mContext, R.layout.wuyou_goods_list_header_sort, null);
        mListHeaderSortTextView1 = mListHeaderViewSort.findViewById(R.id.wuyou_sort_textview1);
        mListHeaderSortTextView2 = mListHeaderViewSort.findViewById(R.id.wuyou_sort_textview2);
        mListHeaderSortTextView3 = mListHeaderViewSort.findViewById(R.id.wuyou_sort_textview3);
        mListHeaderSortTextView1.setSelected(true);
        mListHeaderSortTextView1.setOnClickListener(this);
        mListHeaderSortTextView2.setOnClickListener(this);
        mListHeaderSortTextView3.setOnClickListener(this);

        mListFooterView = View.inflate(mContext, R.layout.wuyou_goods_list_footer, null);
        mFootNormalView = mListFooterView.findViewById(R.id.wuyou_listview_loading_view);
        mFootFailView = mListFooterView.findViewById(R.id.wuyou_listview_loading_retry);
        // The goods adapter is wrapped so each list row holds two goods; item clicks come back
        // through onItemClick with the goods index.
        GridAdapter<GoodsLruAdapter> gridAdapter = new GridAdapter<GoodsLruAdapter>(mContext, mAdapter);
        gridAdapter.setNumColumns(2);
        gridAdapter.setOnItemClickListener(this);
        // Push, search and banner lists never show the floating sort bar, and only the home list
        // gets the sort header row inside the list.
        if (Constant.ParamConstant.LIST_FRAGMENT_SOURCE_PUSH == mSource
                || Constant.ParamConstant.LIST_FRAGMENT_SOURCE_SEARCH == mSource
                || Constant.ParamConstant.LIST_FRAGMENT_SOURCE_BANNER == mSource) {
            mTopSortView.setVisibility(View.GONE);
        } else if (Constant.ParamConstant.LIST_FRAGMENT_SOURCE_HOME == mSource) {
            mGoodsListView.addHeaderView(mListHeaderViewSort, null, false);
        }
        // Added as a non-selectable footer; reFreshList and callBack remove it once the last page
        // has been passed.
        mGoodsListView.addFooterView(mListFooterView, null, false);
        mGoodsListView.setAdapter(gridAdapter);
        mGoodsPullToRefreshListView.setOnScrollListener(mScrollListener);
        mUpTofirstView = (ImageView) v.findViewById(R.id.wuyou_goods_listview_uptofirst_img);
        mUpTofirstView.setOnClickListener(this);

        // A null view makes the method read only the sort header's own top.
        setTopSortViewPosition(null);

        // Home passes page 0, which keeps mPageNo at 1, and a null header flag, which leaves the
        // headers as they are; other sources pass page 1 and false, which hides and removes the
        // banner and category headers.
        if (mSource == Constant.ParamConstant.LIST_FRAGMENT_SOURCE_HOME) {
            mUrl = mDefaultUrl;
            directRequestNetForRefreshList(0, mUrl, null);
            v.findViewById(R.id.pubic_title_layout)
                    .setBackgroundColor(getResources().getColor(R.color.wuyou_topic_baoyou));
            mTitleTextView.setText("天天9块9");
            mTitleTextView.setTextColor(getResources().getColor(R.color.white));
            v.findViewById(R.id.public_title_left_layout).setVisibility(View.GONE);
            ((ImageButton) v.findViewById(R.id.title_left_btn)).setVisibility(View.GONE);
            ((ImageButton) v.findViewById(R.id.title_right_btn)).setBackgroundResource(R.drawable.wuyou_home_searchicon);
            ((ImageButton) v.findViewById(R.id.title_right_btn)).setTag("search");
        } else {
            directRequestNetForRefreshList(1, mUrl, false);
            setTitleView(mTitle);
            v.findViewById(R.id.public_title_left_layout).setVisibility(View.VISIBLE);
            ((ImageButton) v.findViewById(R.id.title_left_btn)).setVisibility(View.VISIBLE);
            ((ImageButton) v.findViewById(R.id.title_right_btn)).setVisibility(View.VISIBLE);
            ((ImageButton) v.findViewById(R.id.title_right_btn)).setBackgroundResource(R.drawable.wuyou_list_searchicon);
            ((ImageButton) v.findViewById(R.id.title_right_btn)).setTag("search");
        }
        v.findViewById(R.id.public_title_right_layout).setVisibility(View.VISIBLE);
        ((ImageButton) v.findViewById(R.id.title_right_btn)).setVisibility(View.VISIBLE);
        ((ImageButton) v.findViewById(R.id.title_right_btn)).setOnClickListener(this);

        // The title views are configured before this call hands the view to the base class.
        super.onViewCreatedDoSth(v);
        return v;
    }

    @SuppressWarnings("deprecation")
    private void initHeaderBanner(List<AdBean> bannerList) {
        if (bannerList == null || bannerList.size() == 0) {
            return;
        }
        // 初始化banner
        mPagerIndicator = (PagerIndicator) mListHeaderViewBanner.findViewById(R.id.pagerIndicate1);
        mPagerIndicator.setCount(bannerList.size());

        viewPager = (AutoScrollViewPager) mListHeaderViewBanner.findViewById(R.id.view_pager);
        // The infinite loop lets the pager start mid-range and wrap each position to a banner.
        viewPager.setAdapter(new BannerAdapter(mContext, bannerList).setInfiniteLoop(true));
        viewPager.setInterval(3000);
        viewPager.startAutoScroll();
        // The start item is the largest multiple of the banner count not above 1073741823; with 2
        // banners, 1073741823 % 2 is 1, so the pager starts at 1073741822.
        viewPager.setCurrentItem(1073741823 - 1073741823 % bannerList.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {

            }

            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Only scroll progress is passed on, so the indicator follows the drag as well as
                // the settled page.
                mPagerIndicator.onPageScrolled(position, offset);
            }

            public void onPageScrollStateChanged(int state) {

            }
        });
        // With a single banner the indicator is hidden but still takes its space.
        if (bannerList.size() == 1) {
            mPagerIndicator.setVisibility(View.INVISIBLE);
        } else {
            mPagerIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void onHomeTabChanged() {

    }

    /**
     * Puts the first three categories into three header tiles with image, title and category tag,
     * and gives the fourth tile a fixed label that opens the category list. A list with fewer than
     * three entries throws inside the try, so the tiles filled before the failing index stay set
     * and the rest keep their layout defaults.
     */
    public void initHeaderCategoryView(List<GoodsCategory> goodsCategoryList) {
        Log.d(TAG, "initHeaderCategoryView");
        if (goodsCategoryList == null || goodsCategoryList.size() == 0) {
            return;
        }
        // The header is made visible before the tiles are filled, so it shows even if filling
        // stops part-way.
        mListHeaderViewCategory.setVisibility(View.VISIBLE);
        try {
            View categoryView1 = mListHeaderViewCategory.findViewById(R.id.wuyou_goods_list_header_category_layout1);
            TextView categoryTextView1 = (TextView) mListHeaderViewCategory
                    .findViewById(R.id.wuyou_goods_list_header_category_textview1);
            ImageView imageView1 = (ImageView) mListHeaderViewCategory.findViewById(R.id.wuyou_goods_list_header_category_img1);
            GoodsCategory goodsCategory = goodsCategoryList.get(0);
            ImageManagerLru.from(mContext).displayImage(imageView1, goodsCategory.getmPicHomeUrl(), R.drawable.item_default, 0,
                    false);
            categoryView1.setOnClickListener(this);
            categoryView1.setTag(goodsCategory);
            categoryTextView1.setText(goodsCategory.getmCategoryTitle());

            View categoryView2 = mListHeaderViewCategory.findViewById(R.id.wuyou_goods_list_header_category_layout2);
            TextView categoryTextView2 = (TextView) mListHeaderViewCategory
                    .findViewById(R.id.wuyou_goods_list_header_category_textview2);
            ImageView imageView2 = (ImageView) mListHeaderViewCategory.findViewById(R.id.wuyou_goods_list_header_category_img2);
            GoodsCategory goodsCategory1 = goodsCategoryList.get(1);
            categoryView2.setTag(goodsCategory1);
            ImageManagerLru.from(mContext).displayImage(imageView2, goodsCategory1.getmPicHomeUrl(), R.drawable.item_default, 0,
                    false);
            categoryView2.setOnClickListener(this);
            categoryTextView2.setText(goodsCategory1.getmCategoryTitle());

            View categoryView3 = mListHeaderViewCategory.findViewById(R.id.wuyou_goods_list_header_category_layout3);
            TextView categoryTextView3 = (TextView) mListHeaderViewCategory
                    .findViewById(R.id.wuyou_goods_list_header_category_textview3);
            ImageView imageView3 = (ImageView) mListHeaderViewCategory.findViewById(R.id.wuyou_goods_list_header_category_img3);
            GoodsCategory goodsCategory2 = goodsCategoryList.get(2);
            categoryView3.setTag(goodsCategory2);

            ImageManagerLru.from(mContext).displayImage(imageView3, goodsCategory2.getmPicHomeUrl(), R.drawable.item_default, 0,
                    false);
            categoryView3.setOnClickListener(this);
            categoryTextView3.setText(goodsCategory2.getmCategoryTitle());

            View categoryView4 = mListHeaderViewCategory.findViewById(R.id.wuyou_goods_list_header_category_layout4);
            TextView categoryTextView4 = (TextView) mListHeaderViewCategory
                    .findViewById(R.id.wuyou_goods_list_header_category_textview4);
            categoryView4.setOnClickListener(this);
            categoryTextView4.setText("更多");
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Fills five recommend tiles from map keys ad_id1 to ad_id5, tagging each tile with its bean
     * for onClick. A missing key gives a null bean whose first use throws; the exception is logged
     * and the tiles after it stay unset.
     */
    public void initHeaderRecommendView(Map<String, AdBean> map) {
        Log.d(TAG, "initHeaderRecommendView");
        try {
            View categoryView1 = mListHeaderViewCategory.findViewById(R.id.wuyou_goods_list_header_recommend_baoyou);
            ImageView imageView1 = (ImageView) mListHeaderViewCategory.findViewById(R.id.ad_image1);
            View categoryView2 = mListHeaderViewCategory.findViewById(R.id.wuyou_goods_list_header_recommend_daren);
            ImageView imageView2 = (ImageView) mListHeaderViewCategory.findViewById(R.id.ad_image2);
            View categoryView3 = mListHeaderViewCategory.findViewById(R.id.wuyou_goods_list_header_recommend_ershifengding);
            ImageView imageView3 = (ImageView) mListHeaderViewCategory.findViewById(R.id.ad_image3);
            View categoryView4 = mListHeaderViewCategory.findViewById(R.id.wuyou_goods_list_header_recommend_shoujizhoubian);
            ImageView imageView4 = (ImageView) mListHeaderViewCategory.findViewById(R.id.ad_image4);
            View categoryView5 = mListHeaderViewCategory.findViewById(R.id.wuyou_goods_list_header_recommend_jinrigengxin);
            ImageView imageView5 = (ImageView) mListHeaderViewCategory.findViewById(R.id.ad_image5);

            AdBean bean = map.get("ad_id1");
            ImageManagerLru.from(mContext).displayImage(imageView1, bean.getImg_url(), R.drawable.item_default, 0, false);
            categoryView1.setOnClickListener(this);
            categoryView1.setTag(bean);

            AdBean bean1 = map.get("ad_id2");
            ImageManagerLru.from(mContext).displayImage(imageView2, bean1.getImg_url(), R.drawable.item_default, 0, false);
            categoryView2.setOnClickListener(this);
            categoryView2.setTag(bean1);

            AdBean bean2 = map.get("ad_id3");
            ImageManagerLru.from(mContext).displayImage(imageView3, bean2.getImg_url(), R.drawable.item_default, 0, false);
            categoryView3.setOnClickListener(this);
            categoryView3.setTag(bean2);

            AdBean bean3 = map.get("ad_id4");
            ImageManagerLru.from(mContext).displayImage(imageView4, bean3.getImg_url(), R.drawable.item_default, 0, false);
            categoryView4.setOnClickListener(this);
            categoryView4.setTag(bean3);

            AdBean bean4 = map.get("ad_id5");
            ImageManagerLru.from(mContext).displayImage(imageView5, bean4.getImg_url(), R.drawable.item_default, 0, false);
            categoryView5.setOnClickListener(this);
            categoryView5.setTag(bean4);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Entry point for retries and scroll loads as well as the first load: a nonzero pageNo
     * replaces mPageNo, a non-empty url replaces mUrl, and then either a cached first page is
     * posted or a task is started. Calls made while a task is running, prefetch included, are
     * dropped.
     */
    public void directRequestNetForRefreshList(int pageNo, String url, Boolean showHeader) {
        Log.d(TAG, "directRequestNetForRefreshList ");
        if (!mIsLoadingData) {
            if (pageNo != 0) {
                mPageNo = pageNo;
            }
            if (!StringUtils.isEmpty(url)) {
                this.mUrl = url;
            }
            // Gets the cache with the url argument, not mUrl, so a null url from a retry or scroll
            // load looks up the key of an empty URL.
            boolean isCache = loadCache(mPageNo, url);
            Log.d(TAG, "isCache " + isCache);
            showListHeader(showHeader);
            // The refresh time is stored only when a network request is started; the cached path
            // updates it in RefreshCacheListRunnable instead.
            if (!isCache) {
                new GetGoodsStructTask().execute(new String[] { mPageNo + "", mUrl });
                Constant.CacheConstant.refreshTimeMap.put(mKey, System.currentTimeMillis());
            }
        }
    }

    /**
     * Checks the disk cache only for page 1 or lower; on a hit it flags the next reFreshList as a
     * cached load, shows the refresh indicator if the refresh time for mKey has expired, and posts
     * the cached object to the list.
     */
    public boolean loadCache(int pageNo, String url) {
        boolean isCache = false;
        url = StringUtils.isEmpty(url) ? "" : url;
        if (pageNo <= 1) {
            Log.d(TAG, "object get key  = goodsstruct" + url.trim());
            // 如果有缓存，先加载缓冲。并且在缓存时间过期后，做刷新操作
            Object object = CacheUtils.getObjectFromDisk(this.getActivity(), URLEncoder.encode("goodsstruct"
                    + url.trim()));

            if (object != null) {
                Log.d(TAG, "object is not null ");
                mIsListCache = true;
                Log.d(TAG, "key = " + mKey);
                Log.d(TAG, "isrefresh = " + CacheUtils.isRefreshTime(mKey));
                if (CacheUtils.isRefreshTime(mKey)) {
                    mGoodsPullToRefreshListView.setRefreshing();
                }
                RefreshCacheListRunnable r = new RefreshCacheListRunnable();
                r.setObject(object);
                // Posting with no delay runs the cached refresh on the UI thread after the caller
                // has finished, so showListHeader has already run when the cached page is drawn.
                mGoodsPullToRefreshListView.postDelayed(r, 0);
                isCache = true;
            } else {
                Log.d(TAG, "object is  " + object);
            }
        }
        return isCache;
    }

    /**
     * Drops both the shown and the prefetched items and restarts at page 1; the next reFreshList
     * starts a new list.
     */
    public void clearData() {
        mPreGoodsBeanList = null;
        mGoodsBeanList = null;
        this.mIsClear = true;
        this.mPageNo = 1;
    }

    /**
     * Unlike clearData, keeps mGoodsBeanList so the current items stay on screen until reFreshList
     * replaces them with the new first page.
     */
    public void clearDataForRefresh() {
        mPreGoodsBeanList = null;
        this.mIsClear = true;
        this.mPageNo = 1;
    }

    /**
     * @param showHeader
     *            null leaves the headers unchanged, false hides them, true shows them
     */
    public void showListHeader(Boolean showHeader) {
        Log.d(TAG, "showListHeader = " + showHeader);
        // With false, the banner and category headers are hidden and taken out of the list, and
        // the sort header is hidden but kept.
        if (showHeader != null) {
            if (!showHeader) {
                mListHeaderViewBanner.setVisibility(View.GONE);
                mGoodsListView.removeHeaderView(mListHeaderViewBanner);
                mListHeaderViewCategory.setVisibility(View.GONE);
                mGoodsListView.removeHeaderView(mListHeaderViewCategory);
                mListHeaderViewSort.setVisibility(View.GONE);
            } else {
                mListHeaderViewBanner.setVisibility(View.VISIBLE);
                mListHeaderViewCategory.setVisibility(View.VISIBLE);
                Log.d(TAG, "mGoodsListView.getHeaderViewsCount() ----   " + mGoodsListView.getHeaderViewsCount());
                // This check has an empty body, so showing the headers only changes the banner and
                // category visibility.
                if (2 == mGoodsListView.getHeaderViewsCount() && DeviceInfoUtils.getSDKVersionNumber() >= Build.VERSION_CODES.HONEYCOMB) {
                }

            }
        }
    }

    /**
     * Returns the recommend list from the disk cache entry "goodsrecommendlist"; on a miss it
     * parses the bundled asset data/recommend.json, takes its goodlist entry and caches it, so
     * later calls read the disk copy. Asset or parse errors propagate to the caller.
     */
    private List<GoodsBean> getRecommendList(Context context) throws Exception {
        Log.d("TAG", "getRecommendList--");
        List<GoodsBean> goodsRecommendList = null;
        Object object = CacheUtils.getObjectFromDisk(context, "goodsrecommendlist");
        if (object != null) {
            goodsRecommendList = (List<GoodsBean>) object;
            Log.d("TAG", "getRecommendList load cache over--");
        } else {
            String recommendLocalDataPath = "data" + File.separator + "recommend.json";
            InputStream rmsStream = context.getAssets().open(recommendLocalDataPath, AssetManager.ACCESS_STREAMING);
            String jsonStr = FileUtils.readFileToString(rmsStream);
            goodsRecommendList = (List<GoodsBean>) GoodsRecommendParser.parse(jsonStr).get("goodlist");
            CacheUtils.saveObjectToDisk(goodsRecommendList, context, "goodsrecommendlist");
        }

        return goodsRecommendList;
    }

    /**
     * Draws a page result: on the first page it builds the fixed headers, then decides between
     * replacing and appending through mIsListCache and mIsClear, updates the adapter, shows the
     * list and saves a non-empty first page to disk. mPageNo still holds the page being shown when
     * this runs.
     */
    public void reFreshList(GoodsStruct goodsStruct) {
        Log.d(TAG, "mIsClear = " + mIsClear);
        Log.d(TAG, "mPageNo = " + mPageNo);
        List<GoodsBean> goodsList = goodsStruct.getmGoodsBeanList();

        // The banner, category and recommend headers are filled from fixed beans here rather than
        // from the response.
        if (mPageNo == INIT_PAGE_NO + 1) {
            ArrayList<AdBean> adList = new ArrayList<AdBean>();
            AdBean bean = new AdBean();
            bean.setAction("");
            bean.setImg_url("http://static.bannerhost.example/static/v2/img/banner/xianshigou.png");
            bean.setLabel("限时抢购");
            bean.setTarget_url("");
            adList.add(bean);

            AdBean bean1 = new AdBean();
            bean1.setAction("");
            bean1.setImg_url("http://static.bannerhost.example/static/v2/img/banner/banner_3.jpg");
            bean1.setLabel("限时抢购");
            bean1.setTarget_url("");
            adList.add(bean1);

            initHeaderBanner(adList);

            ArrayList<GoodsCategory> cateList = new ArrayList<GoodsCategory>();
            GoodsCategory cate1 = new GoodsCategory();
            cate1.setmCategoryTitle("女装");
            cate1.setmPicUrl("http://static.bannerhost.example/static/img/cates/icon_nvzhuang.png");
            cate1.setmPicHomeUrl("http://static.bannerhost.example/static/v2/img/icon_home/nvzhuang_home.png");
            cateList.add(cate1);
            GoodsCategory cate2 = new GoodsCategory();
            cate2.setmCategoryTitle("女装");
            cate2.setmPicUrl("http://static.bannerhost.example/static/img/cates/icon_nvzhuang.png");
            cate2.setmPicHomeUrl("http://static.bannerhost.example/static/v2/img/icon_home/nvzhuang_home.png");
            cateList.add(cate2);
            GoodsCategory cate3 = new GoodsCategory();
            cate3.setmCategoryTitle("女装");
            cate3.setmPicUrl("http://static.bannerhost.example/static/img/cates/icon_nvzhuang.png");
            cate3.setmPicHomeUrl("http://static.bannerhost.example/static/v2/img/icon_home/nvzhuang_home.png");
            cateList.add(cate3);
            initHeaderCategoryView(cateList);

            Map<String, AdBean> map = new HashMap<String, AdBean>();
            for (int i = 1; i < 6; i++) {
                String key = "ad_id" + i;
                AdBean adBean = new AdBean();
                adBean.setImg_url("http://static.bannerhost.example/static/v2/img/index/shouji.png");
                adBean.setLabel("今日更新");
                adBean.setTarget_url("");
                map.put(key, adBean);
            }
            initHeaderRecommendView(map);

        }
        if (mIsTabChange) {
            mIsTabChange = false;

        }

        // 缓存加载过来的数据
        if (mIsListCache) {
            if (goodsList == null) {
                mIsClear = false;
            } else {
                mIsClear = true;
            }
            mIsListCache = false;

            // 首页最后一页后，去掉底部
        } else if (mPageNo > mTotalPageNo) {
            mGoodsListView.removeFooterView(mListFooterView);
            Toast.makeText(mContext, "没有更多商品了", Toast.LENGTH_SHORT).show();
        }
        Log.d(TAG, "mIsClear = " + mIsClear);
        // A null list, as after clearData, also forces a new list, so appending never touches
        // null.
        if (mGoodsBeanList == null || mIsClear) {
            mGoodsBeanList = new ArrayList<GoodsBean>();
            mIsClear = false;
        }

        if (goodsList != null) {
            mGoodsBeanList.addAll(goodsList);
        }
        mAdapter.setList(mGoodsBeanList);
        mAdapter.notifyDataSetChanged();
        showList();
        // The scroll goes back to the first row only when isResetScroll has been set; the flag is
        // then cleared.
        if (isResetScroll) {
            mGoodsListView.setSelection(0);
            isResetScroll = false;
        }

        // Only page 1 with items is saved, under the first-page cache key, so loadCache later
        // finds the newest first page.
        if (goodsList != null && goodsList.size() != 0) {
            if (mPageNo == 1) {
                Log.d(TAG, "save object = " + mGoodsBeanList.size());
                SaveGoodsListRunnable r = new SaveGoodsListRunnable();
                r.goodsStruct = goodsStruct;
                ThreadPoolManager.newInstance().addExecuteTask(r);
            }
        }
    }

    @Override
    public Bundle onChangeDataBundle(boolean isUsedNear) {
        return null;
    }

    /**
     * Writes one page struct to the disk cache on the thread pool; a failed write is only logged.
     */
    class SaveGoodsListRunnable implements Runnable {
        public GoodsStruct goodsStruct;
        // mUrl is read when the task is queued, not when it runs, so a sort change in between
        // cannot store the data under the new URL's key.
        private final String url = mUrl;

        @Override
        public void run() {
            try {
                Log.d(TAG, "object save key  = goodsstruct" + url.trim());
                CacheUtils.saveObjectToDisk(goodsStruct, jiuListFragment.this.getActivity(),
                        URLEncoder.encode("goodsstruct" + url.trim()));
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    /**
     * Loads one page. Parameters are the page number, the URL and an optional "true" that marks a
     * prefetch. A normal load is drawn and then starts the prefetch of the following page; a
     * prefetch result is only stored for the next load.
     */
    private class GetGoodsStructTask extends AsyncTask<String, Void, GoodsStruct> {
        private String[] mParams;

        @Override
        protected void onPreExecute() {
            // Full progress is shown for a tab change or while there are no items; otherwise the
            // footer spinner shows below the existing items.
            mIsLoadingData = true;
            if (mIsTabChange) {
                showListLoading();
            } else if (mGoodsBeanList == null || mGoodsBeanList.size() == 0) {
                showListLoading();
            } else {
                setFooterLoading();
            }
        }

        @Override
        protected GoodsStruct doInBackground(String... params) {
            GoodsStruct goodsStruct = new GoodsStruct();
            // Kept so onPostExecute can check whether the URL and page of a prefetch still match
            // the current ones.
            mParams = params;
            String pageNum = params[0];
            String url = params[1];

            boolean isPre = false;
            // A missing third parameter means a normal load; any value other than "true", ignoring
            // case, also counts as normal.
            if (params.length >= 3) {
                isPre = Boolean.parseBoolean(params[2]);
            }

            // 预加载
            if (mPreGoodsBeanList != null) {
                Log.d(TAG, "预加载生效");
                goodsStruct.setmGoodsBeanList(mPreGoodsBeanList);
                mPreGoodsBeanList = null;
            } else {
                try {
                    String goodsListStr;
                    goodsListStr = HttpUtils.getInstance(mContext).getRecommendGoodsList(PAGE_SIZE + "", pageNum, url);
                    goodsStruct = GoodsListParser.parse(goodsListStr);
                    // The total page count is taken from each parsed response, prefetches
                    // included.
                    mTotalPageNo = goodsStruct.getTotalPage();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    // Any request or parse exception turns into an unsuccessful struct; when the
                    // parse itself failed, this is the empty struct created above.
                    goodsStruct.setSuccessful(false);
                }

            }
            // The prefetch flag rides on the result so onPostExecute can tell the two kinds of
            // load apart.
            goodsStruct.setPre(isPre);
            return goodsStruct;
        }

        @Override
        protected void onPostExecute(GoodsStruct goodsStruct) {
            super.onPostExecute(goodsStruct);
            Log.d(TAG, "onPostExecute");
            mIsLoadingData = false;
            List<GoodsBean> goodsList = goodsStruct.getmGoodsBeanList();
            boolean isPre = goodsStruct.isPre();
            // Failures are reported by priority: a pull-to-refresh toast, then a tab-change toast,
            // then the footer retry button when items are shown, and only with no items the full
            // error layout.
            if (!goodsStruct.isSuccessful()) {
                // 刷新失败
                if (mIsRefresh) {
                    mIsRefresh = false;
                    Toast.makeText(mContext, "刷新失败", Toast.LENGTH_SHORT).show();
                    mGoodsPullToRefreshListView.onRefreshComplete();
                } else if (mIsTabChange) {
                    mIsTabChange = false;
                    Toast.makeText(mContext, "切换失败", Toast.LENGTH_SHORT).show();
                    mProgressView.setVisibility(View.GONE);
                } else if (mGoodsBeanList != null && mGoodsBeanList.size() != 0) {
                    Log.d(TAG, "加载失败，显示底部重试按钮");
                    setFooterFail();

                } else {
                    setListFail();
                    Log.d(TAG, "加载失败，显示重试按钮");
                }

            } else {
                // 获取到数据
                if ((goodsList != null && goodsList.size() != 0)
                        || (mGoodsBeanList != null && mGoodsBeanList.size() != 0)) {
                    setFooterLoading();
                    Log.d("PreloadDebug", "isPre = " + isPre);
                    // 预加载
                    if (isPre) {
                        // Keeps the prefetched items for the next load, unless a sort change or
                        // refresh has since moved the list to another url or page. The list is
                        // not redrawn and mPageNo is not advanced here.
                        if (mUrl.equals(mParams[1]) && mParams[0].equals(mPageNo + "")) {
                            mPreGoodsBeanList = goodsList;
                        }

                    } else {
                        // Ends the pull indicator whether it came from a user pull or from
                        // loadCache showing it for an expired cache.
                        if (mGoodsPullToRefreshListView.isRefreshing()) {
                            mGoodsPullToRefreshListView.onRefreshComplete();
                        }
                        mIsRefresh = false;
                        reFreshList(goodsStruct);
                        // For example, after page 1 is drawn mPageNo becomes 2 and a prefetch of
                        // page 2 starts; the next scroll load asks for page 2 and doInBackground
                        // returns the stored items without a request.
                        mPageNo = mPageNo + 1;
                        new GetGoodsStructTask().execute(new String[] { mPageNo + "", mUrl, "true" });
                    }

                } else {
                    // 未获取到数据
                    Log.d(TAG, "未获取到数据");
                    setNodata();
                }
            }

        }
    }

    /**
     * Draws a cached page on the UI thread and then starts a network refresh of page 1 that
     * replaces it.
     */
    public class RefreshCacheListRunnable implements Runnable {
        public Object object;

        public Object getObject() {
            return object;
        }

        public void setObject(Object object) {
            this.object = object;
        }

        @Override
        public void run() {
            try {
                reFreshList((GoodsStruct) object);
                // onRefresh sets mIsRefresh, clears the prefetch and starts a page 1 task
                // directly, bypassing the mIsLoadingData guard.
                onRefresh();
                // The refresh time is updated only when it had expired, the same condition under
                // which loadCache showed the pull indicator.
                if (CacheUtils.isRefreshTime(mKey)) {
                    Constant.CacheConstant.refreshTimeMap.put(mKey, System.currentTimeMillis());
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    /**
     * Opens the goods detail web page for the tapped item; realPos indexes mGoodsBeanList
     * directly.
     */
    public void onItemClick(int pos, int realPos) {
        Log.d(TAG, "onItemclick");
        GoodsBean goodsBean = mGoodsBeanList.get(realPos);
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("taobaoid", goodsBean.getNum_iid());
        dataMap.put("source", mSource + "");

        // The first five characters of the item URL are dropped and double quotes removed; for an
        // item URL of "abcde/item/1" the path is "/item/1", which is appended to the host below.
        String itemPath = goodsBean.getItemurl().substring(5).replaceAll("\"", "");
        Intent intent = new Intent();
        intent.setClass(getActivity(), PersonCenterWebViewActivity.class);
        if (mGoodsBeanList != null) {
            String goodsUrl = "http://m.goodsportal.example" + itemPath;
            intent.putExtra("taoke_url", goodsUrl);
            intent.putExtra("goods_pic", "eee");
            intent.putExtra("goods_name", "tttt");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.scale_small_out);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Log.d(TAG, "onclick");
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.wuyou_list_error_prompt:
            case R.id.wuyou_listview_loading_retry:
                Log.d(TAG, "list retry");
                // Page 0 keeps the current mPageNo, so a retry asks again for the page that
                // failed.
                directRequestNetForRefreshList(0, mUrl, null);

                break;
            case R.id.wuyou_goods_list_header_category_layout1:
            case R.id.wuyou_goods_list_header_category_layout2:
            case R.id.wuyou_goods_list_header_category_layout3:
                // The category title and target URL are passed to a new list screen with the
                // category source.
                GoodsCategory goodsCategory = (GoodsCategory) v.getTag();
                intent.putExtra("list_fragment_source", Constant.ParamConstant.LIST_FRAGMENT_SOURCE_CATEGORY);
                intent.putExtra("cate_dir", goodsCategory.getmCategoryTitle());
                intent.putExtra("target_url", goodsCategory.getmTargetUrl());
                intent.setClass(getActivity(), GoodsListActivity.class);
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("dirname", goodsCategory.getmCategoryDir());
                getActivity().startActivity(intent);
                break;
            case R.id.wuyou_goods_list_header_category_layout4:

                intent = new Intent();
                intent.setClass(getActivity(), CategoryListActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.wuyou_goods_list_header_recommend_baoyou:
            case R.id.wuyou_goods_list_header_recommend_daren:
            case R.id.wuyou_goods_list_header_recommend_shoujizhoubian:
            case R.id.wuyou_goods_list_header_recommend_ershifengding:
            case R.id.wuyou_goods_list_header_recommend_jinrigengxin:
                // Only the show_list and show_anylink actions open a screen; beans without one of
                // these actions, such as the fixed beans built in reFreshList, do nothing on
                // click.
                AdBean adBean = (AdBean) v.getTag();
                System.out.println("click>>>>>>>>" + adBean.getLabel() + ", " + adBean.getTarget_url() + ", " + adBean.getImg_url());
                String action = adBean.getAction();
                intent = new Intent();
                if ("show_list".equals(action)) {
                    intent.putExtra("cate_dir", adBean.getLabel());
                    intent.putExtra("target_url", adBean.getTarget_url());
                    intent.putExtra("list_fragment_source", 6);
                    intent.setClass(mContext, GoodsListActivity.class);
                    mContext.startActivity(intent);
                } else if ("show_anylink".equals(action)) {
                    intent.putExtra("detail_name", adBean.getLabel());
                    intent.putExtra("taoke_url", adBean.getTarget_url());
                    intent.setClass(mContext, CommonActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            // Each sort case selects the same tab in both bars, stores its sort pair, merges it
            // into mUrl and reloads page 1 through onListTabChange.
            case R.id.wuyou_sort_textview1:
                mTopSortView1.setSelected(true);
                mTopSortView2.setSelected(false);
                mTopSortView3.setSelected(false);

                mListHeaderSortTextView1.setSelected(true);
                mListHeaderSortTextView2.setSelected(false);
                mListHeaderSortTextView3.setSelected(false);

                this.mParam = "sort=datetime";
                mUrl = UrlUtils.addReplaceParam(mUrl, this.mParam);

                onListTabChange(mUrl);
                break;
            case R.id.wuyou_sort_textview2:
                mTopSortView2.setSelected(true);
                mTopSortView1.setSelected(false);
                mTopSortView3.setSelected(false);

                mListHeaderSortTextView2.setSelected(true);
                mListHeaderSortTextView1.setSelected(false);
                mListHeaderSortTextView3.setSelected(false);

                this.mParam = "sort=sellnum";
                mUrl = UrlUtils.addReplaceParam(mUrl, this.mParam);
                onListTabChange(mUrl);
                break;
            case R.id.wuyou_sort_textview3:
                mTopSortView1.setSelected(false);
                mTopSortView2.setSelected(false);
                mTopSortView3.setSelected(true);

                mListHeaderSortTextView3.setSelected(true);
                mListHeaderSortTextView2.setSelected(false);
                mListHeaderSortTextView1.setSelected(false);

                this.mParam = "sort=limited";
                mUrl = UrlUtils.addReplaceParam(mUrl, this.mParam);
                onListTabChange(mUrl);
                break;
            // Jumps to the first row and hides the button until the next idle scroll past row 6
            // shows it again.
            case R.id.wuyou_goods_listview_uptofirst_img:
                mGoodsListView.setSelection(0);
                mUpTofirstView.setVisibility(View.GONE);
                break;
            case R.id.public_title_right_layout:
            case R.id.title_right_btn:
                // The right title button is tagged "search" in both branches of onCreateView, so
                // it opens search; other views reaching this case open the category list.
                if ("search".equals(v.getTag())) {
                    navigateToSearch();
                } else {
                    intent.setClass(getActivity(), CategoryListActivity.class);
                    getActivity().startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The retry view gets this fragment as click listener here, so a footer retry only works after
     * a failure has been shown.
     */
    public void setFooterFail() {
        mFootNormalView.setVisibility(View.GONE);
        mFootFailView.setVisibility(View.VISIBLE);
        mFootFailView.setOnClickListener(this);
    }

    public void setNodata() {
        setAllGone();
        mNodataView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides error, no-data, list and progress views; the arguments are ignored.
     */
    public void setAllGone(Object... o) {
        mListErrorLayout.setVisibility(View.GONE);
        mNodataView.setVisibility(View.GONE);
        mGoodsListView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
    }

    public void setListFail() {
        Log.d(TAG, "setListFail");
        setAllGone();
        mListErrorLayout.setVisibility(View.VISIBLE);
        mListErrorLayout.setOnClickListener(this);
    }

    /**
     * Clears the other states and then shows the list and its pull-to-refresh container.
     */
    public void showList() {
        Log.d(TAG, "showlist --------");
        setAllGone();
        if (mGoodsListView.getVisibility() != View.VISIBLE) {
            mGoodsListView.setVisibility(View.VISIBLE);
            mGoodsPullToRefreshListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the progress view over whatever list is shown; error and no-data views are hidden, but
     * the list is not.
     */
    public void showListLoading() {
        mListErrorLayout.setVisibility(View.GONE);
        mNodataView.setVisibility(View.GONE);
        if (mProgressView.getVisibility() != View.VISIBLE) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title is changed unless dirname is "all", in any letter case.
     */
    public void showListLoading(String title, String dirname) {
        showListLoading();
        if (!"all".equalsIgnoreCase(dirname)) {
            setTitleView(title);
        }
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh" + mUrl);
        // The held prefetch is dropped before the task starts, so it cannot be read as page 1.
        // clearDataForRefresh keeps the visible list until the new page replaces it.
        mIsRefresh = true;
        clearDataForRefresh();
        new GetGoodsStructTask().execute(new String[] { String.valueOf(1), mUrl });
    }

    /**
     * CLEAR_TOP reuses an existing search screen in the task instead of stacking a new one.
     */
    private void navigateToSearch() {
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("search_mode", 0);
        startActivity(intent);
    }

    /**
     * Shows the footer spinner and hides the retry view, the normal state while more pages may
     * come.
     */
    public void setFooterLoading() {
        mFootNormalView.setVisibility(View.VISIBLE);
        mFootFailView.setVisibility(View.GONE);
    }

    public void setTitleView(String text) {
        mTitleTextView.setText(text);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleImageView.setVisibility(View.GONE);
    }

    public void setTitleLogo() {
        mTitleTextView.setVisibility(View.GONE);
        mTitleImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts page 1 of the given URL for a sort change: scrolls to the top, keeps the current
     * items until the new page replaces them, drops the prefetch and marks the tab change so
     * failure reports a switch error.
     */
    public void onListTabChange(String url) {
        mGoodsListView.smoothScrollToPosition(0);
        this.clearDataForRefresh();
        mIsTabChange = true;
        mIsRefresh = false;
        new GetGoodsStructTask().execute(new String[] { "1", url });
    }

    /**
     * Shows the floating sort bar once the sort header has scrolled to the top or above, and hides
     * it while the header is still below the top; push, search and banner lists are skipped.
     */
    private void setTopSortViewPosition(AbsListView view) {
        if (Constant.ParamConstant.LIST_FRAGMENT_SOURCE_PUSH == mSource
                || Constant.ParamConstant.LIST_FRAGMENT_SOURCE_SEARCH == mSource
                || Constant.ParamConstant.LIST_FRAGMENT_SOURCE_BANNER == mSource) {
            return;
        }
        int sortHeaderTop;

        if (view == null) {
            sortHeaderTop = mListHeaderViewSort.getTop();
        } else {
            // With a list view given, the larger of the list top and the header top is used.
            sortHeaderTop = Math.max(view.getTop(), mListHeaderViewSort.getTop());
        }
        Log.d(TAG, "mBuyLayout2ParentTop = " + sortHeaderTop);

        if (sortHeaderTop > 0) {
            mTopSortView.setVisibility(View.GONE);
            // The hidden bar is laid out level with the sort header, for example from 120 to 120
            // plus its height when the header top is 120.
            mTopSortView.layout(0, sortHeaderTop, mTopSortView.getWidth(), mTopSortView.getHeight() + sortHeaderTop);
        } else {
            Log.d(TAG, "mBuyLayout2ParentTop setVisibility");
            mTopSortView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Last visible position and its screen y at the last auto-load; the position stops repeated
     * loads at the same bottom row.
     */
    private int lastVisiblePosition = 0;
    private int lastVisiblePositionY = 0;

    public interface AutoLoadCallBack {
        public void execute();
    }

    /**
     * Loads the next page when scrolling reaches the bottom, or removes the footer with a toast
     * once mPageNo is past the total page count, for example mPageNo 3 with 2 total pages.
     */
    AutoLoadCallBack callBack = new AutoLoadCallBack() {

        public void execute() {
            if (mPageNo > mTotalPageNo) {
                mGoodsListView.removeFooterView(mListFooterView);
                Toast.makeText(mContext, "没有更多商品了", Toast.LENGTH_SHORT).show();
            } else {
                directRequestNetForRefreshList(0, mUrl, null);
            }
        }
    };

    /**
     * Toggles the back-to-top button and the floating sort bar, and triggers auto-loading when an
     * idle scroll ends on the last row.
     */
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        int start, end;
        boolean isLoadingView;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 超过6项时显示回到顶部按钮
                    Log.d(TAG, "SCROLL_STATE_IDLE + ");
                    // Positions count header rows, so the button shows when the last visible row
                    // is past position 6.
                    if (mGoodsListView.getLastVisiblePosition() > 6) {
                        mUpTofirstView.setVisibility(View.VISIBLE);
                    } else {
                        mUpTofirstView.setVisibility(View.GONE);
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    mUpTofirstView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Auto-loading is considered only after onScroll has seen a first visible row other
            // than 0, so a list that fits without scrolling never auto-loads.
            if (isLoadingView) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
                        Log.d(TAG, "SCROLL_STATE_IDLE + ");
                        // The last row is the footer when it is attached, so this matches when the
                        // footer is on screen.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            int y = 0;
                            View v = view.getChildAt(view.getChildCount() - 1);
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
                            y = location[1];
                            // The first idle stop on a new bottom row loads and keeps the
                            // position; a second stop on that same row resets it, so the third
                            // stop loads again, and directRequestNetForRefreshList drops calls
                            // while a task runs.
                            if (view.getLastVisiblePosition() != lastVisiblePosition) {
                                lastVisiblePosition = view.getLastVisiblePosition();
                                lastVisiblePositionY = y;
                                // 拖动到最底端时自动加载
                                callBack.execute();
                                break;
                            }
                        }
                        // Any idle stop that does not trigger a load clears the stored position.
                        lastVisiblePosition = 0;
                        lastVisiblePositionY = 0;
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // On home the floating bar appears once the first row has scrolled away; other sources
            // show it always, except push, search and banner, which the next check hides again.
            if (firstVisibleItem >= 1 || Constant.ParamConstant.LIST_FRAGMENT_SOURCE_HOME != mSource) {
                mTopSortView.setVisibility(View.VISIBLE);
            } else {
                mTopSortView.setVisibility(View.GONE);
            }
            if (Constant.ParamConstant.LIST_FRAGMENT_SOURCE_PUSH == mSource
                    || Constant.ParamConstant.LIST_FRAGMENT_SOURCE_SEARCH == mSource
                    || Constant.ParamConstant.LIST_FRAGMENT_SOURCE_BANNER == mSource) {
                mTopSortView.setVisibility(View.GONE);
            }
            // 计算是否可以加载View
            start = firstVisibleItem;
            end = firstVisibleItem + visibleItemCount;
            // Enables auto-loading only when the list is scrolled away from its first row.
            if (firstVisibleItem != 0) {
                isLoadingView = true;
            } else {
                isLoadingView = false;
            }

        }
    };

    public int getmSource() {
        return mSource;
    }

    public void setmSource(int mSource) {
        this.mSource = mSource;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        setTopSortViewPosition(null);
        return false;
    }
}
