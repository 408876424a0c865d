/*
 * Shows a paged two-column goods list inside a pull-to-refresh list. On the home source the list
 * also carries banner, category/recommend and sort header views, and a floating sort bar appears
 * once the in-list sort header scrolls away. directRequestNetForRefreshList first asks loadCache
 * for a saved page 1; a hit is rendered by RefreshCacheListRunnable, which then calls onRefresh,
 * and a miss starts a GetGoodsStructTask. Each rendered page bumps mPageNo and starts a background
 * prefetch of the next page, held in mPreGoodsBeanList for the next request to use. The shared
 * flags mIsLoadingData, mIsRefresh, mIsTabChange, mIsClear and mIsListCache tell each task result
 * whether to replace rows, append them, or report a failure.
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
import com.solrara.parser.GoodsListParser;
import com.solrara.parser.GoodsRecommendParser;
import com.solrara.taoke.activity.CategoryListActivity;
import com.solrara.taoke.activity.CommonActivity;
import com.solrara.taoke.activity.ControllActivity;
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
 * Acts as its own grid-item, click, pull-to-refresh and touch listener, so onClick routes every
 * clickable view by id and onItemClick receives the grid cell taps.
 */
public class ListFragment extends TitlebarFragment implements
		GridAdapter.OnGridItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener, View.OnTouchListener {
	private final static String TAG = "listlog";

	private PullToRefreshListView mGoodsPullToRefreshListView;
	private ListView mGoodsListView;
	private View mListHeaderViewBanner;
	private View mListHeaderViewCategory;
	private View mListHeaderViewSort;
	/**
	 * In-list copies of the three sort buttons; onClick keeps their selected state equal to
	 * mTopSortView1..3 so both bars always show the same sort.
	 */
	private View mListHeaderSortTextView1;
	private View mListHeaderSortTextView2;
	private View mListHeaderSortTextView3;
	private View mListFooterView;
	private View mFootFailView;
	private View mFootNormalView;
	private PagerIndicator mPagerIndicator;
	private AutoScrollViewPager viewPager;

	// 当前片段数据的url来源
	private String mDefaultUrl;
	/**
	 * Current request url. A sort click rewrites it with UrlUtils.addReplaceParam, and it is the
	 * base of the disk-cache key captured by SaveGoodsListRunnable.
	 */
	private String mUrl;

	// 商品列表数据
	private List<GoodsBean> mPreGoodsBeanList;
	/**
	 * Rows handed to the adapter. Later pages are appended to this list; reFreshList starts a new
	 * list when it is null or mIsClear is set, and a refresh keeps the old list on screen until
	 * the new result arrives.
	 */
	private List<GoodsBean> mGoodsBeanList;
	private GoodsLruAdapter mAdapter;
	/**
	 * Computed once in onCreate from the initial url, so it still names the original url after a
	 * sort change; it keys the refresh-time map and CacheUtils.isRefreshTime checks.
	 */
	private String mKey;// 存储特定页面的key

	// 页面样式
	private TextView mTitleTextView;
	private ImageView mTitleImageView;
	private View mNodataView;
	private View mListErrorLayout;
	private View mProgressView;
	private View mTitleView;
	private View mTopSortView;
	private View mTopSortView1;
	private View mTopSortView2;
	private View mTopSortView3;
	private View mUpTofirstView;
	private Context mContext;

	private String mTitle;

	/**
	 * 列表来源，1 为首页
	 */
	private int mSource = 2;
	/**
	 * Page number of the next request. It is incremented after every rendered non-prefetch page
	 * and reset to INIT_PAGE_NO by both clear methods.
	 */
	private int mPageNo = INIT_PAGE_NO;
	/**
	 * Total page count reported by the parser on each network load; mPageNo beyond it ends
	 * auto-loading and removes the footer.
	 */
	private int mTotalPageNo = 2;

	/**
	 * Set by onRefresh so that a failed result shows the refresh-failed toast and closes the
	 * pull-to-refresh header.
	 */
	private boolean mIsRefresh;
	// 是否在做数据清理
	private boolean mIsClear = false;
	/**
	 * Set by onListTabChange; it makes onPreExecute show the full-page loader and picks the
	 * switch-failed toast on failure.
	 */
	private boolean mIsTabChange;
	/**
	 * Marks that the next reFreshList call renders a cached struct, which decides mIsClear from
	 * the cached list instead of checking the page limit.
	 */
	private boolean mIsListCache;
	/**
	 * True from onPreExecute until onPostExecute. Only directRequestNetForRefreshList checks it,
	 * so onRefresh and onListTabChange can start a task while another one is running.
	 */
	private boolean mIsLoadingData = false;

	private String mParam = "sort=default";

	/**
	 * Sent as the page-size argument of every goods-list request.
	 */
	private static final int PAGE_SIZE = 20;
	private static final int INIT_PAGE_NO = 1;
	/**
	 * When set, the next reFreshList call jumps the list back to its first row and clears the
	 * flag.
	 */
	private boolean isResetScroll;

	/**
	 * Reads target_url, cate_dir and list_fragment_source from the arguments; without arguments
	 * the fragment uses the default url and the home source. It also registers itself in a static
	 * field of ControllActivity.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "ListFragment onCreate");
		mContext = getActivity();
		// Home feed url, used when there are no arguments and always for the home source in
		// onCreateView.
		mDefaultUrl = "http://m.shop.example/index/index?sort=default";
		mUrl = getArguments() == null ? mDefaultUrl : getArguments().getString(
				"target_url");
		mTitle = getArguments() == null ? mTitle : getArguments().getString(
				"cate_dir");
		mSource = getArguments() == null ? Constant.ParamConstant.LIST_FRAGMENT_SOURCE_HOME : getArguments().getInt(
				"list_fragment_source");

		// Trims and then URL-encodes, the same form loadCache and SaveGoodsListRunnable build from
		// a url, so the key matches the disk entry for the initial url.
		mKey = "goodsstruct" + mUrl.trim();
		mKey = URLEncoder.encode(mKey);
		Log.d(TAG, "mSource = " + mSource);
		ControllActivity.mListFragment = this;
	}

	/**
	 * Inflates the home or list layout depending on mSource, wires both sort bars, the title and
	 * the list, and starts the first load. The header order is banner, category, then sort only
	 * for home, so the home list has three headers; onScroll and onListTabChange rely on that
	 * count of 3.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "HomeFragment onCreateView");
		View v = null;
		if (Constant.ParamConstant.LIST_FRAGMENT_SOURCE_HOME == mSource) {
			v = inflater.inflate(R.layout.wuyou_home_fragment,
					container, false);
		} else {
			v = inflater.inflate(R.layout.wuyou_list_fragment,
					container, false);
		}
		// 页面公用部分
		mProgressView = v.findViewById(R.id.list_progress_layout);
		mNodataView = v.findViewById(R.id.wuyou_list_no_data);

		mTopSortView = v.findViewById(R.id.top_sort_view);
		mTopSortView1 = mTopSortView.findViewById(R.id.wuyou_sort_textview1);
		mTopSortView2 = mTopSortView.findViewById(R.id.wuyou_sort_textview2);
		mTopSortView3 = mTopSortView.findViewById(R.id.wuyou_sort_textview3);
		// Default selection matches the initial mParam value of sort=default.
		mTopSortView1.setSelected(true);
		mTopSortView1.setOnClickListener(this);
		mTopSortView2.setOnClickListener(this);
		mTopSortView3.setOnClickListener(this);

		mTitleView = v.findViewById(R.id.home_titleview);
		mTitleTextView = (TextView) mTitleView
				.findViewById(R.id.wuyou_public_title_textview);
		mTitleImageView = (ImageView) mTitleView
				.findViewById(R.id.wuyou_public_title_imageview);

		// 初始化列表
		mGoodsPullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.goods_listview);
		
		mGoodsPullToRefreshListView.setOnRefreshListener(this);

		mListErrorLayout = (RelativeLayout) v
				.findViewById(R.id.wuyou_list_error_prompt);
		mGoodsListView = mGoodsPullToRefreshListView.getRefreshableView();
		// The adapter starts empty; reFreshList later hands it mGoodsBeanList through setList.
		mAdapter = new GoodsLruAdapter(mContext, new ArrayList<GoodsBean>(),
				mGoodsListView);

		// 首页头文件
		mListHeaderViewBanner = View.inflate(mContext,
				R.layout.wuyou_goods_list_header, null);
		mListHeaderViewCategory = View.inflate(mContext,
				R.layout.wuyou_goods_list_header_category, null);
		mListHeaderViewSort = View.inflate(mContext,
				R.layout.wuyou_goods_list_header_sort, null);
		mListHeaderSortTextView1 = mListHeaderViewSort
				.findViewById(R.id.wuyou_sort_textview1);
		mListHeaderSortTextView2 = mListHeaderViewSort
				.findViewById(R.id.wuyou_sort_textview2);
		mListHeaderSortTextView3 = mListHeaderViewSort
				.findViewById(R.id.wuyou_sort_textview3);
		mListHeaderSortTextView1.setSelected(true);
		mListHeaderSortTextView1.setOnClickListener(this);
		mListHeaderSortTextView2.setOnClickListener(this);
		mListHeaderSortTextView3.setOnClickListener(this);

		mListFooterView = View.inflate(mContext,
				R.layout.wuyou_goods_list_footer, null);
		mFootNormalView = mListFooterView
				.findViewById(R.id.wuyou_listview_loading_view);
		mFootFailView = mListFooterView
				.findViewById(R.id.wuyou_listview_loading_retry);

		// Wraps the row adapter into two-column rows; cell taps come back through onItemClick.
		GridAdapter<GoodsLruAdapter> gridAdapter = new GridAdapter<GoodsLruAdapter>(
				mContext, mAdapter);
		gridAdapter.setNumColumns(2);
		gridAdapter.setOnItemClickListener(this);

		// Headers and footer are registered before setAdapter, because older ListView versions
		// reject addHeaderView after an adapter is set.
		mGoodsListView.addHeaderView(mListHeaderViewBanner, null, false);
		mGoodsListView.addHeaderView(mListHeaderViewCategory, null, false);
		// Push, search and banner sources never show the floating sort bar and get no sort header.
		// Other non-home sources keep the floating bar but have no in-list sort header.
		if (Constant.ParamConstant.LIST_FRAGMENT_SOURCE_PUSH == mSource
				|| Constant.ParamConstant.LIST_FRAGMENT_SOURCE_SEARCH == mSource
				|| Constant.ParamConstant.LIST_FRAGMENT_SOURCE_BANNER == mSource) {
			mTopSortView.setVisibility(View.GONE);
		} else {
			if (Constant.ParamConstant.LIST_FRAGMENT_SOURCE_HOME == mSource) {
				mGoodsListView.addHeaderView(mListHeaderViewSort, null, false);
			}
		}
		// The footer holds both the loading view and the retry view that setFooterLoading and
		// setFooterFail switch between.
		mGoodsListView.addFooterView(mListFooterView, null, false);
		mGoodsListView.setAdapter(gridAdapter);
		
		mGoodsPullToRefreshListView.setOnScrollListener(mScrollListener);	
		
		mUpTofirstView = (ImageView) v
				.findViewById(R.id.wuyou_goods_listview_uptofirst_img);
		mUpTofirstView.setOnClickListener(this);

		setTopSortViewPosition(null);
		// The home source ignores any target_url argument and always starts from the default url
		// with its headers kept (showHeader null).
		if (mSource == Constant.ParamConstant.LIST_FRAGMENT_SOURCE_HOME) {
			mUrl = mDefaultUrl;
			directRequestNetForRefreshList(INIT_PAGE_NO, mUrl, null);
			v.findViewById(R.id.pubic_title_layout)
					.setBackgroundColor(getResources().getColor(
							R.color.wuyou_topic_baoyou));
			mTitleTextView.setTextColor(getResources().getColor(R.color.white));
			v.findViewById(R.id.public_title_left_layout).setVisibility(
					View.GONE);
			((ImageButton) v.findViewById(R.id.title_left_btn))
					.setVisibility(View.GONE);
			((ImageButton) v.findViewById(R.id.title_right_btn))
					.setBackgroundResource(R.drawable.wuyou_home_searchicon);
			((ImageButton) v.findViewById(R.id.title_right_btn)).setTag("search");
		} else {
			// Passing false removes the banner and category headers, so non-home lists show only
			// goods rows.
			directRequestNetForRefreshList(INIT_PAGE_NO, mUrl, false);
			setTitleView(mTitle);
			v.findViewById(R.id.public_title_left_layout).setVisibility(
					View.VISIBLE);
			((ImageButton) v.findViewById(R.id.title_left_btn))
					.setVisibility(View.VISIBLE);
			((ImageButton) v.findViewById(R.id.title_right_btn))
					.setVisibility(View.VISIBLE);
			((ImageButton) v.findViewById(R.id.title_right_btn))
					.setBackgroundResource(R.drawable.wuyou_list_searchicon);
			((ImageButton) v.findViewById(R.id.title_right_btn)).setTag("search");

		}

		v.findViewById(R.id.public_title_right_layout).setVisibility(
				View.VISIBLE);
		((ImageButton) v.findViewById(R.id.title_right_btn))
				.setVisibility(View.VISIBLE);
		((ImageButton) v.findViewById(R.id.title_right_btn))
		.setOnClickListener(this);
		
		super.onViewCreatedDoSth(v);

		return v;
	}

	/**
	 * 初始化广告栏
	 */
	private void initHeaderBanner(List<AdBean> list) {
		// An empty or null list leaves the banner header untouched.
		if (list == null || list.size() == 0) {
			return;
		}
		mPagerIndicator = (PagerIndicator) mListHeaderViewBanner
				.findViewById(R.id.pagerIndicate1);
		mPagerIndicator.setCount(list.size());
		viewPager = (AutoScrollViewPager) mListHeaderViewBanner
				.findViewById(R.id.view_pager);
		viewPager.setAdapter(new BannerAdapter(mContext, list)
				.setInfiniteLoop(true));
		// Auto-scroll switches pages every 3000 ms.
		viewPager.setInterval(3000);
		viewPager.startAutoScroll();
		// Starts near the middle of the int range at a multiple of list.size(), so the user can
		// swipe either way for a long time. For 2 banners: 1073741823 - 1073741823 % 2 =
		// 1073741822.
		viewPager.setCurrentItem(Integer.MAX_VALUE / 2
				- Integer.MAX_VALUE / 2 % list.size());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// The indicator follows the pager's scroll offset rather than only the selected
				// page.
				mPagerIndicator.onPageScrolled(position, offset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// With a single banner the indicator is INVISIBLE, which keeps its layout space.
		if (list.size() == 1) {
			mPagerIndicator.setVisibility(View.INVISIBLE);
		} else {
			mPagerIndicator.setVisibility(View.VISIBLE);
		}
	}

	public void onHomeTabChanged() {
	}

	/**
	 * 首页类目
	 */
	public void initHeaderCategoryView(List<GoodsCategory> goodsCategoryList) {
		Log.d(TAG, "initHeaderCategoryView");
		// Slots 1 to 3 read list items 0 to 2. A list shorter than three throws
		// IndexOutOfBoundsException, which the catch below logs, leaving the remaining slots
		// unset.
		if (goodsCategoryList == null || goodsCategoryList.size() == 0) {
			return;
		}
		mListHeaderViewCategory.setVisibility(View.VISIBLE);
		try {
			View categoryView1 = mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_category_layout1);
			TextView categoryTextView1 = (TextView) mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_category_textview1);
			ImageView imageView1 = (ImageView) mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_category_img1);
			// The tag carries the category to onClick, which builds the GoodsListActivity intent
			// from it.
			GoodsCategory goodsCategory = goodsCategoryList
					.get(0);
			// Icons come from local drawables picked by getImgFromDirname, not from a remote
			// image.
			imageView1.setImageResource(getImgFromDirname(goodsCategory
					.getmPicUrl()));
			categoryView1.setOnClickListener(this);
			categoryView1.setTag(goodsCategory);
			categoryTextView1.setText(goodsCategory.getmCategoryTitle());

			View categoryView2 = mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_category_layout2);
			TextView categoryTextView2 = (TextView) mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_category_textview2);
			ImageView imageView2 = (ImageView) mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_category_img2);
			GoodsCategory goodsCategory1 = goodsCategoryList
					.get(1);
			categoryView2.setTag(goodsCategory1);
			imageView2.setImageResource(getImgFromDirname(goodsCategory1
					.getmPicUrl()));
			categoryView2.setOnClickListener(this);
			categoryTextView2.setText(goodsCategory1.getmCategoryTitle());

			View categoryView3 = mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_category_layout3);

			TextView categoryTextView3 = (TextView) mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_category_textview3);

			ImageView imageView3 = (ImageView) mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_category_img3);

			GoodsCategory goodsCategory2 = goodsCategoryList
					.get(2);

			categoryView3.setTag(goodsCategory2);
			imageView3.setImageResource(getImgFromDirname(goodsCategory2
					.getmPicUrl()));
			categoryView3.setOnClickListener(this);
			categoryTextView3.setText(goodsCategory2.getmCategoryTitle());

			// The fourth slot is a fixed "more" entry with no tag; onClick opens
			// CategoryListActivity for it.
			View categoryView4 = mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_category_layout4);
			TextView categoryTextView4 = (TextView) mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_category_textview4);
			categoryView4.setOnClickListener(this);
			categoryTextView4.setText("更多");
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}

	}

	/**
	 * Fills five recommend entries from map keys ad_id1 to ad_id5 and tags each view with its
	 * bean. A missing key gives a null bean whose call throws; the catch logs it and the remaining
	 * slots stay unset.
	 */
	public void initHeaderRecommendView(Map<String, AdBean> map) {
		Log.d(TAG, "initHeaderRecommendView");

		// 首页推荐入口
		try {
			View categoryView1 = mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_recommend_baoyou);
			ImageView imageView1 = (ImageView) mListHeaderViewCategory
					.findViewById(R.id.ad_image1);

			View categoryView2 = mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_recommend_daren);
			ImageView imageView2 = (ImageView) mListHeaderViewCategory
					.findViewById(R.id.ad_image2);

			View categoryView3 = mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_recommend_ershifengding);

			ImageView imageView3 = (ImageView) mListHeaderViewCategory
					.findViewById(R.id.ad_image3);

			View categoryView4 = mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_recommend_shoujizhoubian);

			ImageView imageView4 = (ImageView) mListHeaderViewCategory
					.findViewById(R.id.ad_image4);

			View categoryView5 = mListHeaderViewCategory
					.findViewById(R.id.wuyou_goods_list_header_recommend_jinrigengxin);

			ImageView imageView5 = (ImageView) mListHeaderViewCategory
					.findViewById(R.id.ad_image5);

			// 9.9
			AdBean bean = map.get("ad_id1");

			imageView1.setImageResource(getImgFromDirname(bean.getImg_url()));
			categoryView1.setOnClickListener(this);
			categoryView1.setTag(bean);

			// 达人
			AdBean bean1 = map.get("ad_id2");

			imageView2.setImageResource(getImgFromDirname(bean1.getImg_url()));
			categoryView2.setOnClickListener(this);
			categoryView2.setTag(bean1);

			// 20元封顶
			AdBean bean2 = map.get("ad_id3");

			imageView3.setImageResource(getImgFromDirname(bean2.getImg_url()));
			categoryView3.setOnClickListener(this);
			categoryView3.setTag(bean2);

			// 手机周边
			AdBean bean3 = map.get("ad_id4");

			imageView4.setImageResource(getImgFromDirname(bean3.getImg_url()));
			categoryView4.setOnClickListener(this);
			categoryView4.setTag(bean3);

			// 今日更新
			AdBean bean4 = map.get("ad_id5");

			imageView5.setImageResource(getImgFromDirname(bean4.getImg_url()));
			categoryView5.setOnClickListener(this);
			categoryView5.setTag(bean4);

		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	/**
	 * 每一次列表刷新，所有数据的加载
	 * 
	 * @param url
	 */
	public void directRequestNetForRefreshList(int pageNo, String url,
			Boolean showHeader) {
		Log.d(TAG, "directRequestNetForRefreshList ");
		// Single-flight guard: a call made while a task is loading, including a next-page
		// prefetch, is dropped.
		if (mIsLoadingData) {
			return;
		}
		// Passing INIT_PAGE_NO keeps the current mPageNo instead of resetting it. For example,
		// after page 1 renders mPageNo is 2, and callBack's call with 1 still requests page 2.
		if (pageNo != INIT_PAGE_NO) {
			mPageNo = pageNo;
		}
		// An empty url keeps the current mUrl.
		if (!StringUtils.isEmpty(url)) {
			mUrl = url;
		}
		// loadCache receives the url argument, not mUrl, and only consults the disk when mPageNo
		// is at most 1.
		boolean isCache = loadCache(mPageNo, url);
		Log.d(TAG, "isCache " + isCache);
		showListHeader(showHeader);
		if (!isCache) {
			// Network path. The refresh time is stored under mKey so that CacheUtils.isRefreshTime
			// can judge when the cached page is stale.
			new GetGoodsStructTask().execute(mPageNo + "", mUrl);
			Constant.CacheConstant.refreshTimeMap.put(mKey,
					System.currentTimeMillis());
		}

	}

	/**
	 * Returns true when a page-1 struct for this url is on disk. Rendering is deferred by posting
	 * RefreshCacheListRunnable with a delay of 0, so it runs after the current call finishes on
	 * the UI thread. When the refresh interval has passed, the pull-to-refresh header is shown
	 * first.
	 */
	public boolean loadCache(int pageNo, String url) {
		boolean isCache = false;
		if (StringUtils.isEmpty(url)) {
			url = "";
		}
		Object object = null;
		// Later pages are never cached, so for them this returns false and the caller always goes
		// to the network.
		if (pageNo <= INIT_PAGE_NO) {
			Log.d(TAG, "object get key  = goodsstruct" + url.trim());

			object = CacheUtils.getObjectFromDisk(getActivity(), URLEncoder
					.encode("goodsstruct" + url.trim()));
			if (object != null) {
				Log.d(TAG, "object is not null ");
				isCache = true;
				mIsListCache = true;
				Log.d(TAG, "key = " + mKey);
				Log.d(TAG, "isrefresh = " + CacheUtils.isRefreshTime(mKey));

				if (CacheUtils.isRefreshTime(mKey)) {
					mGoodsPullToRefreshListView.setRefreshing();
				}
				RefreshCacheListRunnable r = new RefreshCacheListRunnable();
				r.setObject(object);
				mGoodsPullToRefreshListView.postDelayed(r, 0);
			} else {
				Log.d(TAG, "object is  " + object);
				// 可能清理，也可能是第一次
			}
		}
		return isCache;
	}

	/**
	 * Drops the shown rows too, so the next render starts from an empty list.
	 */
	public void clearData() {
		mPreGoodsBeanList = null;
		mGoodsBeanList = null;
		mIsClear = true;
		mPageNo = INIT_PAGE_NO;
	}

	/**
	 * Keeps mGoodsBeanList so current rows stay visible; mIsClear makes the next reFreshList call
	 * replace them.
	 */
	public void clearDataForRefresh() {
		mPreGoodsBeanList = null;
		mIsClear = true;
		mPageNo = INIT_PAGE_NO;
	}

	/**
	 * 获得列表头
	 * 
	 * @param showHeader
	 */
	public void showListHeader(Boolean showHeader) {
		// A null argument changes nothing. False hides and removes the banner and category headers
		// but only hides the sort header. True shows them and re-adds the two only when exactly
		// two headers are registered on Honeycomb or later.
		Log.d(TAG, "showListHeader = " + showHeader);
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
				Log.d(TAG, "mGoodsListView.getHeaderViewsCount() ----   "
						+ mGoodsListView.getHeaderViewsCount());
				if (2 == mGoodsListView.getHeaderViewsCount()
						&& DeviceInfoUtils.getSDKVersionNumber() >= Build.VERSION_CODES.HONEYCOMB) {
					mGoodsListView.addHeaderView(mListHeaderViewBanner, null,
							false);
					mGoodsListView.addHeaderView(mListHeaderViewCategory, null,
							false);
				}
			}
		}
	}

	/**
	 * Returns the disk-cached recommend list. On a miss it parses data/recommend.json from the
	 * assets, takes its goodlist entry and saves that under goodsrecommendlist, so later calls
	 * read from the disk.
	 */
	private List<GoodsBean> getRecommendList(Context context) throws Exception {
		Log.d("TAG", "getRecommendList--");
		List<GoodsBean> goodsRecommendList = null;
		// 判断是否存在缓存
		Object object = CacheUtils.getObjectFromDisk(context, "goodsrecommendlist");

		if (object != null) {
			// 有缓存，就取出来
			goodsRecommendList = (List<GoodsBean>) object;
			Log.d("TAG", "getRecommendList load cache over--");
		} else {
			// 无缓存，将从asset文件中读取本地数据
			String recommendLocalDataPath = "data" + File.separator
					+ "recommend.json";

			InputStream rmsStream = context.getAssets().open(
					recommendLocalDataPath, AssetManager.ACCESS_STREAMING);

			String jsonStr = FileUtils.readFileToString(rmsStream);
			Map<String, Object> goodsRecommendMap = GoodsRecommendParser
					.parse(jsonStr);

			goodsRecommendList = (List<GoodsBean>) goodsRecommendMap
					.get("goodlist");
			CacheUtils.saveObjectToDisk(goodsRecommendList, context,
					"goodsrecommendlist");
		}
		return goodsRecommendList;
	}

	/**
	 * Maps a fixed set of names to bundled drawables; any other name, including null, gives
	 * item_default because the literal is the receiver of equals.
	 */
	public int getImgFromDirname(String dirname) {
		int id = R.drawable.item_default;
		if ("icon_home_muying".equals(dirname)) {
			id = R.drawable.icon_home_muying;
		} else if ("icon_home_jiaju".equals(dirname)) {
			id = R.drawable.icon_home_jiaju;
		} else if ("icon_home_huazhuang".equals(dirname)) {
			id = R.drawable.icon_home_huazhuang;
		} else if ("ad_1".equals(dirname)) {
			id = R.drawable.ad_1;
		} else if ("ad_2".equals(dirname)) {
			id = R.drawable.ad_2;
		} else if ("ad_3".equals(dirname)) {
			id = R.drawable.ad_3;
		} else if ("ad_4".equals(dirname)) {
			id = R.drawable.ad_4;
		} else if ("ad_5".equals(dirname)) {
			id = R.drawable.ad_5;
		}
		return id;
	}

	/**
	 * 刷新整个list列表
	 */
	public void reFreshList(GoodsStruct goodsStruct) {
		Log.d(TAG, "mIsClear = " + mIsClear);
		Log.d(TAG, "mPageNo = " + mPageNo);

		// Renders one GoodsStruct. On page 1 it rebuilds all header content, then replaces or
		// extends the rows, and saves non-empty page-1 results to disk.
		List<GoodsBean> goodsList = goodsStruct.getmGoodsBeanList();
		// 处理首页头广告栏信息
		if (mPageNo == INIT_PAGE_NO) {
			// Header content is built from fixed beans here, not from the response: two banners,
			// three categories and five recommend entries whose img_url values ad_1 to ad_5 match
			// getImgFromDirname.
			ArrayList<AdBean> list = new ArrayList<AdBean>();
			AdBean bean = new AdBean();
			bean.setAction("show_list");
			bean.setImg_url("banner_1");
			bean.setLabel("9块9包邮");
			bean.setTarget_url("http://m.shop.example/index/index?mode=jiu");

			list.add(bean);

			AdBean bean1 = new AdBean();
			bean1.setAction("show_list");
			bean1.setImg_url("banner_2");
			bean1.setLabel("限时抢购");
			bean1.setTarget_url("http://m.shop.example/index/index?mode=ershi");

			list.add(bean1);

			initHeaderBanner(list);

			// 处理分类数据
			ArrayList<GoodsCategory> cateList = new ArrayList<GoodsCategory>();
			// 0
			GoodsCategory cate1 = new GoodsCategory();
			cate1.setmCategoryTitle("母婴");// 母婴
			cate1.setmTargetUrl("http://m.shop.example/index/cate?sort=default&cid=2");
			cate1.setmPicUrl("icon_home_muying");
			cate1.setmPicHomeUrl("http://img.shop.example/static/v2/img/icon_home/nvzhuang_home.png");
			cateList.add(cate1);
			// 1
			GoodsCategory cate2 = new GoodsCategory();
			cate2.setmCategoryTitle("居家");// 居家
			cate2.setmTargetUrl("http://m.shop.example/index/cate?sort=default&cid=4");
			cate2.setmPicUrl("icon_home_jiaju");
			cate2.setmPicHomeUrl("http://img.shop.example/static/v2/img/icon_home/nvzhuang_home.png");
			cateList.add(cate2);
			// 2
			GoodsCategory cate3 = new GoodsCategory();
			cate3.setmCategoryTitle("化妆品");// 化妆品
			cate3.setmTargetUrl("http://m.shop.example/index/cate?sort=default&cid=3");
			cate3.setmPicUrl("icon_home_huazhuang");
			cate3.setmPicHomeUrl("http://img.shop.example/static/v2/img/icon_home/nvzhuang_home.png");
			cateList.add(cate3);
			initHeaderCategoryView(cateList);

			// 首页数据推荐
			Map<String, AdBean> map = new HashMap<String, AdBean>();
			for (int i = 1; i < 6; i++) {
				String key = "ad_id" + i;
				AdBean adBean = new AdBean();
				adBean.setImg_url("ad_" + i);
				adBean.setAction("show_list");
				if (i == 1) {
					adBean.setLabel("9.9包邮");

					adBean.setTarget_url("http://m.shop.example/index/index?mode=jiu");
				}
				if (i == 2) {
					adBean.setLabel("达人推荐");
					adBean.setTarget_url("http://m.shop.example/hot/index?sort=default");
				}
				if (i == 3) {
					adBean.setLabel("20元封顶");
					adBean.setTarget_url("http://m.shop.example/index/index?mode=ershi");
				}
				if (i == 4) {
					adBean.setLabel("手机周边");
					adBean.setTarget_url("http://m.shop.example/index/cate?sort=default&cid=8");
				}
				if (i == 5) {
					adBean.setLabel("今日更新");
					adBean.setTarget_url("http://m.shop.example/index/index?sort=new");
				}
				map.put(key, adBean);
			}

			initHeaderRecommendView(map);
		}

		if (mIsTabChange) {
			mIsTabChange = false;
		}
		// After a cached render, mIsClear is true when the cached list is non-null, so the rows
		// start from a fresh list; a null cached list leaves the current rows to be kept.
		if (mIsListCache) {
			if (goodsList == null) {
				mIsClear = false;
			} else {
				mIsClear = true;
			}
			mIsListCache = false;
		} else {
			// Only on network renders: past the last page (for example mTotalPageNo 3 and mPageNo
			// 4) the footer is removed and a no-more-goods toast is shown.
			if (mPageNo > mTotalPageNo) {
				mGoodsListView.removeFooterView(mListFooterView);
				Toast.makeText(mContext, "没有更多商品了", Toast.LENGTH_SHORT).show();
			}
		}

		// mIsClear is consumed below: a new list replaces the old rows and the flag is reset, so a
		// refresh or sort result replaces rows instead of appending to them.
		Log.d(TAG, "mIsClear = " + mIsClear);
		// 如有刷新，使用保存的缓存数据
		if (mGoodsBeanList == null || mIsClear) {
			mGoodsBeanList = new ArrayList<GoodsBean>();
			mIsClear = false;
		}
		if (goodsList != null)
			mGoodsBeanList.addAll(goodsList);

		// The adapter gets the same list object, so later addAll calls change what it shows after
		// notifyDataSetChanged.
		mAdapter.setList(mGoodsBeanList);

		mAdapter.notifyDataSetChanged();
		showList();
		if (isResetScroll) {
			mGoodsListView.setSelection(0);
			isResetScroll = false;
		}
		// Only non-empty page-1 results are written to disk, on the thread pool; the runnable
		// captures mUrl at this point for its key.
		if (goodsList == null || goodsList.size() == 0
				|| mPageNo != INIT_PAGE_NO) {
			return;
		}
		// 第一页数据写入缓存
		Log.d(TAG, "save object = " + mGoodsBeanList.size());
		SaveGoodsListRunnable r = new SaveGoodsListRunnable();
		r.goodsStruct = goodsStruct;
		ThreadPoolManager.newInstance().addExecuteTask(r);
	}

	@Override
	public void onItemClick(int pos, int realPos) {
		Log.d(TAG, "onItemclick");
		// realPos is used directly as an index into mGoodsBeanList.
		GoodsBean goodsBean = mGoodsBeanList.get(realPos);

		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("taobaoid", goodsBean.getNum_iid());
		dataMap.put("source", ListFragment.this.mSource + "");

		// Drops the first five characters of the item url and removes double quotes; the rest is
		// appended to the site host. For example, "abcde/x/1" gives "/x/1".
		String itemPath = goodsBean.getItemurl().substring(5)
				.replaceAll("\"", "");
		Intent intent = new Intent();
		intent.setClass(getActivity(), PersonCenterWebViewActivity.class);
		if (mGoodsBeanList != null) {
			String goodsUrl = "http://m.shop.example" + itemPath;
			intent.putExtra("taoke_url", goodsUrl);
			intent.putExtra("goods_pic", "eee");
			intent.putExtra("goods_name", "tttt");
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.scale_small_out);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Log.d(TAG, "onclick");
		Intent intent = new Intent();
		switch (v.getId()) {
		/* 失败重试 */
		case R.id.wuyou_list_error_prompt:
		// Retry from the full-page error or the footer continues at the current mPageNo, because
		// INIT_PAGE_NO keeps the page.
		case R.id.wuyou_listview_loading_retry:
			Log.d(TAG, "list retry");
			directRequestNetForRefreshList(INIT_PAGE_NO, mUrl, null);
			break;
		// 首页顶部类目点击
		case R.id.wuyou_goods_list_header_category_layout1:
		// Category slots open GoodsListActivity with the category title, url and the category
		// source read from the view tag.
		case R.id.wuyou_goods_list_header_category_layout2:
		case R.id.wuyou_goods_list_header_category_layout3:
			GoodsCategory goodsCategory = (GoodsCategory) v.getTag();
			intent.putExtra("list_fragment_source", Constant.ParamConstant.LIST_FRAGMENT_SOURCE_CATEGORY);
			intent.putExtra("cate_dir", goodsCategory.getmCategoryTitle());
			intent.putExtra("target_url", goodsCategory.getmTargetUrl());
			intent.setClass(getActivity(), GoodsListActivity.class);

			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("dirname", goodsCategory.getmCategoryDir());

			getActivity().startActivity(intent);
			break;
		case R.id.wuyou_goods_list_header_category_layout4:
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), CategoryListActivity.class);
			getActivity().startActivity(intent1);
			break;
		// 首页顶部推荐点击
		case R.id.wuyou_goods_list_header_recommend_baoyou:
		// Recommend entries act on the bean's action: show_list opens a goods list with source 5,
		// show_anylink opens CommonActivity, and any other action does nothing.
		case R.id.wuyou_goods_list_header_recommend_daren:
		case R.id.wuyou_goods_list_header_recommend_shoujizhoubian:
		case R.id.wuyou_goods_list_header_recommend_ershifengding:
		case R.id.wuyou_goods_list_header_recommend_jinrigengxin:
			AdBean adBean = (AdBean) v.getTag();

			System.out.println("click>>>>>>>>" + adBean.getLabel() + ", "
					+ adBean.getTarget_url() + ", " + adBean.getImg_url());

			String action = adBean.getAction();
			intent = new Intent();

			if ("show_list".equals(action)) {
				intent.putExtra("cate_dir", adBean.getLabel());
				intent.putExtra("target_url", adBean.getTarget_url());
				intent.putExtra("list_fragment_source", 5);
				intent.setClass(mContext, GoodsListActivity.class);
				mContext.startActivity(intent);
			} else if ("show_anylink".equals(action)) {
				intent.putExtra("detail_name", adBean.getLabel());
				intent.putExtra("taoke_url", adBean.getTarget_url());
				intent.setClass(mContext, CommonActivity.class);
				mContext.startActivity(intent);
			}

			break;
		/** 列表模式切换 */
		case R.id.wuyou_sort_textview1:
			// Each sort button sets the same selection on both bars, replaces the sort parameter
			// in mUrl and restarts the list from page 1 through onListTabChange.
			mTopSortView1.setSelected(true);
			mTopSortView2.setSelected(false);
			mTopSortView3.setSelected(false);

			mListHeaderSortTextView1.setSelected(true);
			mListHeaderSortTextView2.setSelected(false);
			mListHeaderSortTextView3.setSelected(false);

			mParam = "sort=default";
			mUrl = UrlUtils.addReplaceParam(mUrl, mParam);
			onListTabChange(mUrl);
			break;
		case R.id.wuyou_sort_textview2:
			mTopSortView2.setSelected(true);
			mTopSortView1.setSelected(false);
			mTopSortView3.setSelected(false);

			mListHeaderSortTextView2.setSelected(true);
			mListHeaderSortTextView1.setSelected(false);
			mListHeaderSortTextView3.setSelected(false);

			mParam = "sort=hot";
			mUrl = UrlUtils.addReplaceParam(mUrl, mParam);
			onListTabChange(mUrl);
			break;
		case R.id.wuyou_sort_textview3:
			mTopSortView1.setSelected(false);
			mTopSortView2.setSelected(false);
			mTopSortView3.setSelected(true);

			mListHeaderSortTextView3.setSelected(true);
			mListHeaderSortTextView2.setSelected(false);
			mListHeaderSortTextView1.setSelected(false);

			mParam = "sort=rate";
			mUrl = UrlUtils.addReplaceParam(mUrl, mParam);
			onListTabChange(mUrl);
			break;
		// Jumps to the first row and hides the button until the next idle scroll shows it again.
		case R.id.wuyou_goods_listview_uptofirst_img:
			mGoodsListView.setSelection(0);
			mUpTofirstView.setVisibility(View.GONE);
			break;
		// A view tagged search opens the search screen; any other view routed here opens the
		// category list.
		case R.id.public_title_right_layout:
		case R.id.title_right_btn:
			if ("search".equals(v.getTag())) {
				navigateToSearch();
			} else {
				intent.setClass(getActivity(), CategoryListActivity.class);
				getActivity().startActivity(intent);
			}

			break;
		}
	}

	/**
	 * The retry view's click goes to onClick, which asks for the current page again.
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
	 * Hides the error, empty, list and progress views so each state method can show just one.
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
	 * setAllGone has just hidden the list, so this check always passes and the list is shown
	 * again.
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
	 * Unlike setAllGone, this leaves the list visible under the progress view.
	 */
	public void showListLoading() {
		mListErrorLayout.setVisibility(View.GONE);
		mNodataView.setVisibility(View.GONE);
		if (mProgressView.getVisibility() != View.VISIBLE) {
			mProgressView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A dirname of "all", in any case, keeps the current title.
	 */
	public void showListLoading(String title, String dirname) {
		showListLoading();
		if (!"all".equalsIgnoreCase(dirname)) {
			setTitleView(title);
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing search screen in the task instead of stacking
	 * another copy.
	 */
	private void navigateToSearch() {
		Intent intent = new Intent(mContext, SearchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("search_mode", 0);
		startActivity(intent);
	}

	public void setFooterLoading() {
		mFootNormalView.setVisibility(View.VISIBLE);
		mFootFailView.setVisibility(View.GONE);
	}

	/**
	 * Title text and logo image are mutually exclusive; each setter hides the other.
	 */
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
	 * Runs on the thread pool and writes a page-1 struct under the same encoded key form that
	 * loadCache reads.
	 */
	class SaveGoodsListRunnable implements Runnable {
		public GoodsStruct goodsStruct;
		// The url when the save is queued: a sort change before it runs must not change the key.
		private final String url = mUrl;

		@Override
		public void run() {
			try {
				Log.d(TAG, "object save key  = goodsstruct"
						+ url.trim());
				CacheUtils.saveObjectToDisk(goodsStruct, getActivity(),
						URLEncoder.encode("goodsstruct" + url.trim()));
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}
	}

	/**
	 * Posted to the UI thread by loadCache. It renders the cached struct, then calls onRefresh so
	 * page 1 is fetched again from the network, and records the refresh time when it was due.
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
				// An object that is not a GoodsStruct throws ClassCastException, which is caught
				// and logged below.
				reFreshList((GoodsStruct) object);
				onRefresh();
				if (CacheUtils.isRefreshTime(mKey)) {
					Constant.CacheConstant.refreshTimeMap.put(mKey,
							System.currentTimeMillis());
				}
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}
	}

	/**
	 * Positions the floating sort bar against the in-list sort header. While the header's top is
	 * above 0 the bar is hidden and laid out at that top; for example, a top of 120 lays it from
	 * 120 to 120 plus its height. Once the top is 0 or less the bar becomes visible. A non-null
	 * view raises the value to at least the list's own top.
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
			sortHeaderTop = Math.max(view.getTop(),
					mListHeaderViewSort.getTop());
		}

		Log.d(TAG, "mBuyLayout2ParentTop = " + sortHeaderTop);
		if (sortHeaderTop > 0) {
			mTopSortView.setVisibility(View.GONE);
			mTopSortView.layout(0, sortHeaderTop,
					mTopSortView.getWidth(),
					mTopSortView.getHeight() + sortHeaderTop);
		} else {
			Log.d(TAG, "mBuyLayout2ParentTop setVisibility");
			mTopSortView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads one page. Params are page number, url and an optional "true" that marks a background
	 * prefetch. onPreExecute shows the full loader for a sort change or an empty list, and
	 * otherwise the footer loader.
	 */
	private class GetGoodsStructTask extends
			AsyncTask<String, Void, GoodsStruct> {
		/**
		 * Kept so that onPostExecute can check whether a prefetch still matches the current url
		 * and page.
		 */
		private String[] mParams;

		@Override
		protected void onPreExecute() {
			mIsLoadingData = true;
			if (mIsTabChange) {
				showListLoading();
			} else {
				if (mGoodsBeanList != null && mGoodsBeanList.size() != 0) {
					setFooterLoading();
				} else {
					showListLoading();
				}
			}
		}

		@Override
		protected GoodsStruct doInBackground(String... params) {
			GoodsStruct goodsStruct = new GoodsStruct();
			mParams = params;
			String pageNum = params[0];
			String url = params[1];
			boolean isPre = false;
			// A missing third argument means a normal, rendered load.
			if (params.length >= 3) {
				isPre = Boolean.parseBoolean(params[2]);
			}

			// A held prefetch is used whatever page and url were requested, with no network call,
			// and mTotalPageNo is left unchanged.
			if (mPreGoodsBeanList != null) {
				// 预加载数据有效，使用预加载数据
				Log.d(TAG, "预加载生效");
				goodsStruct.setmGoodsBeanList(mPreGoodsBeanList);
				mPreGoodsBeanList = null;
			} else {
				try {
					String goodsListStr = HttpUtils.getInstance(mContext)
							.getRecommendGoodsList(PAGE_SIZE + "", pageNum,
									url);
					goodsStruct = GoodsListParser.parse(goodsListStr);

					// Updates the page limit that reFreshList and callBack compare mPageNo
					// against.
					mTotalPageNo = goodsStruct.getTotalPage();
				} catch (Exception e) {
					Log.e("tasklog", "", e);
					// Any network or parse exception marks the result unsuccessful; onPostExecute
					// then picks the error view or toast.
					goodsStruct.setSuccessful(false);
				}
			}
			goodsStruct.setPre(isPre);
			return goodsStruct;
		}

		@Override
		protected void onPostExecute(GoodsStruct goodsStruct) {
			super.onPostExecute(goodsStruct);
			Log.d(TAG, "onPostExecute");
			// Cleared before anything else, so a request made from the code below, such as the
			// next prefetch, is not blocked.
			mIsLoadingData = false;
			boolean isPre = goodsStruct.isPre();

			List<GoodsBean> goodsList = goodsStruct.getmGoodsBeanList();

			// A null list is handled before the success flag. The footer is removed, and a normal
			// load either toasts no more goods when rows exist or shows the full error view.
			if (goodsList == null) {
				mGoodsListView.removeFooterView(mListFooterView);
				if (isPre) {// 预加载无数据，无需处理
					return;
				} else {// 加载更多无数据
					if (mGoodsBeanList != null && mGoodsBeanList.size() != 0) {
						Toast.makeText(mContext, "没有更多商品了", Toast.LENGTH_SHORT)
								.show();
					} else {
						setListFail();
					}
					return;
				}
			}

			// Failure handling depends on the mode: refresh, sort change, or plain load. A plain
			// load shows footer retry when rows exist and the full error view when there are none.
			if (!goodsStruct.isSuccessful()) {
				if (mIsRefresh) {
					mIsRefresh = false;
					Toast.makeText(mContext, "刷新失败", Toast.LENGTH_SHORT).show();
					mGoodsPullToRefreshListView.onRefreshComplete();
				} else if (mIsTabChange) {
					mIsTabChange = false;
					Toast.makeText(mContext, "切换失败", Toast.LENGTH_SHORT).show();
					mProgressView.setVisibility(View.GONE);
				} else {
					if (mGoodsBeanList != null && mGoodsBeanList.size() != 0) {
						Log.d("tasklog", "加载失败，显示底部重试按钮");
						setFooterFail();
					} else {
						setListFail();
						Log.d("tasklog", "加载失败，显示重试按钮");
					}
				}
			} else {
				// Success with rows, either new ones or ones already shown.
				if (goodsList != null && goodsList.size() != 0
						|| (mGoodsBeanList != null && mGoodsBeanList.size() != 0)) {
					setFooterLoading();
					// A prefetch result is only held, never rendered; the next real request for
					// this page picks it up in doInBackground. It is dropped when a sort change or
					// refresh has since moved the list to another url or page.
					if (isPre) {
						// 预加载成功，就保存预加载数据
						if (mUrl.equals(mParams[1]) && mParams[0].equals(mPageNo + "")) {
							mPreGoodsBeanList = goodsList;
						}
					} else {
						// Example: page 1 renders, mPageNo becomes 2 and page 2 is prefetched. A
						// later bottom scroll calls directRequestNetForRefreshList with page 1,
						// which keeps mPageNo at 2, and the task takes the held list.
						if (mGoodsPullToRefreshListView.isRefreshing()) {
							mGoodsPullToRefreshListView.onRefreshComplete();
						}
						mIsRefresh = false;
						reFreshList(goodsStruct);
						mPageNo++;
						new GetGoodsStructTask().execute(mPageNo + "", mUrl,
								"true");
					}
				} else {
					// Success with no rows at all shows the empty view.
					Log.d("tasklog", "未获取到数据");
					setNodata();
				}
			}
		}
	}

	public int getmSource() {
		return mSource;
	}

	public void setmSource(int mSource) {
		this.mSource = mSource;
	}

	@Override
	public Bundle onChangeDataBundle(boolean isUsedNear) {
		return null;
	}

	/**
	 * Called by pull-to-refresh and by RefreshCacheListRunnable. It resets the page and held
	 * prefetch but keeps the rows until the page-1 result replaces them, and it does not check
	 * mIsLoadingData.
	 */
	@Override
	public void onRefresh() {
		Log.d(TAG, "onRefresh" + mUrl);
		mIsRefresh = true;
		clearDataForRefresh();
		new GetGoodsStructTask().execute(INIT_PAGE_NO + "", mUrl);
	}

	/**
	 * On home, scrolling to position 3 skips the three headers so the sort bar stays in view;
	 * other sources scroll to the top. The page-1 result for the new url then replaces the rows.
	 */
	public void onListTabChange(String url) {
		if (mSource == Constant.ParamConstant.LIST_FRAGMENT_SOURCE_HOME) {
			mGoodsListView.smoothScrollToPosition(3);
		} else {
			mGoodsListView.smoothScrollToPosition(0);
		}
		clearDataForRefresh();
		mIsTabChange = true;
		mIsRefresh = false;
		new GetGoodsStructTask().execute(INIT_PAGE_NO + "", url);
	}
	public interface AutoLoadCallBack {
		void execute();
	}
	/**
	 * Called when the list settles at its last row. Past the last page (for example mTotalPageNo 5
	 * and mPageNo 6) it removes the footer and toasts; otherwise it loads mPageNo through the
	 * guarded entry point.
	 */
	AutoLoadCallBack callBack = new AutoLoadCallBack() {
		public void execute() {
			if (mPageNo > mTotalPageNo) {
				mGoodsListView.removeFooterView(mListFooterView);
				Toast.makeText(mContext, "没有更多商品了", Toast.LENGTH_SHORT).show();
			} else {
				directRequestNetForRefreshList(INIT_PAGE_NO, mUrl, null);
			}
		}
	};
	/**
	 * Last bottom position that already triggered a load, so resting at the same bottom does not
	 * fire again; it is reset whenever the list stops anywhere else.
	 */
	private int lastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;

	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		int start;
		int end;
		boolean isLoadingView;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 根据listView的滚动状态判断
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Log.d(TAG, "SCROLL_STATE_IDLE + ");
				// The up-to-top button appears only when the list comes to rest past position 6
				// and hides during a fling.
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
			// Auto-load is considered only after onScroll saw a first visible item other than 0.
			if (isLoadingView) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Log.d(TAG, "SCROLL_STATE_IDLE + ");
					// The last adapter position, the footer, is on screen.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {

						View v = view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
						final int y = location[1];

						// A new bottom position fires callBack once; the break skips the reset
						// below so the position is remembered.
						if (view.getLastVisiblePosition() != lastVisiblePosition) {// 第一次拖至底部
							lastVisiblePosition = view
									.getLastVisiblePosition();
							lastVisiblePositionY = y;
							callBack.execute();
							break;
						}
					}
					lastVisiblePosition = 0;
					lastVisiblePositionY = 0;
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Header count: 3 for home (banner, category, sort) and 1 for other sources.
			int headerViewSize = 1;
			if (mSource == Constant.ParamConstant.LIST_FRAGMENT_SOURCE_HOME) {
				headerViewSize = 3;
			} else {
				headerViewSize = 1;
			}
			// On home the floating bar stays hidden while a header is still the first visible
			// item, because the in-list sort bar is then on screen.
			if (firstVisibleItem < headerViewSize && mSource == Constant.ParamConstant.LIST_FRAGMENT_SOURCE_HOME) {
				mTopSortView.setVisibility(View.GONE);
			} else {
				mTopSortView.setVisibility(View.VISIBLE);
			}
			// These sources never show the floating sort bar, whatever the scroll position.
			if (Constant.ParamConstant.LIST_FRAGMENT_SOURCE_PUSH == mSource
					|| Constant.ParamConstant.LIST_FRAGMENT_SOURCE_SEARCH == mSource
					|| Constant.ParamConstant.LIST_FRAGMENT_SOURCE_BANNER == mSource) {
				mTopSortView.setVisibility(View.GONE);
			}
			isLoadingView = false;
			start = firstVisibleItem;
			end = firstVisibleItem + visibleItemCount;

			// Arms the bottom check in onScrollStateChanged only once the list has moved past its
			// first row.
			if (firstVisibleItem != 0) {
				isLoadingView = true;
			}
		}

	};

	/**
	 * Repositions the floating sort bar on each touch and returns false so the touch still reaches
	 * the view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		setTopSortViewPosition(null);

		return false;
	}
}
