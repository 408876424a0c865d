/*
 * Shows the goods category list and opens GoodsListActivity for the category the user picks.
 * onCreateView binds the views, attaches an adapter that starts empty and runs GetDataTask. That
 * task shows the progress view, loads the list on a background thread (disk cache first, then the
 * bundled JSON asset) and passes the result to reFreshList, or to setListFail when nothing was
 * loaded. The show and set methods switch between progress, error, empty and list views by first
 * hiding all of them with setAllGone.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvotra.pkg.R;
import com.solrara.base.TitlebarFragment;
import com.solrara.bean.GoodsCategory;
import com.solrara.parser.GoodsCategoryListParser;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.adapter.GoodsCategoryAdapter;
import com.solrara.util.CacheUtils;
import com.solrara.util.Constant;
import com.solrara.util.FileUtils;
import com.solrara.util.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryListFragment extends TitlebarFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = LogUtil.makeLogTag(CategoryListFragment.class);

	/**
	 * 上下文对象
	 */
	private Context mContext;

	private ListView mCategoryListView;

	/**
	 * 已加载商品分类数据
	 */
	private List<GoodsCategory> mCategoryList;

	private GoodsCategoryAdapter mAdapter;

	private View mFootNormalView, mFootFailView;
	
	private TextView mTitleTextView;

	private ImageView mTitleImageView;
	private View mTitleView, mProgressView, mListErrorLayout, mNodataView;

	/**
	 * Chooses how an empty load result is reported: a toast when true, the error layout when
	 * false.
	 */
	private boolean mIsRefresh;

	private String mUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "ListFragment onCreate");
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "HomeFragment onCreateView");
		View v = inflater.inflate(R.layout.wuyou_category_list_view, container,
				false);
		mProgressView = v.findViewById(R.id.list_progress_layout);
		mNodataView = v.findViewById(R.id.wuyou_list_no_data);
		mTitleView = v.findViewById(R.id.home_titleview);
		mTitleTextView = (TextView) mTitleView
				.findViewById(R.id.wuyou_public_title_textview);
		mTitleImageView = (ImageView) mTitleView
				.findViewById(R.id.wuyou_public_title_imageview);
		mCategoryListView = (ListView) v
				.findViewById(R.id.wuyou_category_listview);
		mListErrorLayout = (RelativeLayout) v
				.findViewById(R.id.wuyou_list_error_prompt);

		// The adapter starts with an empty list and only gets data when reFreshList calls setList.
		mAdapter = new GoodsCategoryAdapter(getActivity(),
				new ArrayList<GoodsCategory>(), mCategoryListView);

		mCategoryListView.setAdapter(mAdapter);
		mCategoryListView.setOnItemClickListener(this);
		mCategoryList = new ArrayList<GoodsCategory>();
		setTitleView("全部分类");

		// Runs after every view has been found, because onPreExecute calls showListLoading, which
		// changes those views' visibility.
		new GetDataTask().execute();
		
		super.onViewCreatedDoSth(v);
		return v;
	}

	public void reFreshList(List<GoodsCategory> list) {
		// Entries whose dir is "all" are skipped. The rest are appended to mCategoryList without
		// clearing it, so passing the same list twice adds each entry twice.
		for (GoodsCategory goodsCategory : list) {
			if(!"all".equals(goodsCategory.getmCategoryDir())){
				mCategoryList.add(goodsCategory);
			}
		}
		mAdapter.setList(mCategoryList);
		mAdapter.notifyDataSetChanged();
		showList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Log.d(TAG, "onclick");
		Intent intent = new Intent();
		switch (v.getId()) {
		// The error prompt has no break, so it falls through to the retry case, which only logs.
		case R.id.wuyou_list_error_prompt:

		case R.id.wuyou_listview_loading_retry:
			Log.d(TAG, "list retry");

			break;
		case R.id.wuyou_goods_list_header_category_layout1:
		case R.id.wuyou_goods_list_header_category_layout2:
		case R.id.wuyou_goods_list_header_category_layout3:
			// These header layouts must carry their GoodsCategory as the view tag; a view with
			// another tag would fail this cast.
			GoodsCategory goodsCategory = (GoodsCategory) v.getTag();
			intent.putExtra("cate_dir", goodsCategory.getmCategoryTitle());
			intent.putExtra("target_url", goodsCategory.getmTargetUrl());
			intent.setClass(getActivity(), GoodsListActivity.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}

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
	 * The arguments are ignored. It hides the error, no-data, list and progress views so the
	 * caller can then show exactly one of them.
	 */
	public void setAllGone(Object... obj) {

		mListErrorLayout.setVisibility(View.GONE);
		
		mNodataView.setVisibility(View.GONE);
		
		mCategoryListView.setVisibility(View.GONE);
		mProgressView.setVisibility(View.GONE);

	}

	public void setListFail() {
		Log.d(TAG, "setListFail");
		setAllGone();
		mListErrorLayout.setVisibility(View.VISIBLE);
		mListErrorLayout.setOnClickListener(this);
	}

	public void showList() {
		setAllGone();
		// setAllGone has just hidden the list, so this condition always holds and the list is made
		// visible.
		if (mCategoryListView.getVisibility() != View.VISIBLE) {
			mCategoryListView.setVisibility(View.VISIBLE);
			mCategoryListView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 显示 list loading 界面
	 */
	public void showListLoading() {
		mListErrorLayout.setVisibility(View.GONE);
		mNodataView.setVisibility(View.GONE);
		mCategoryListView.setVisibility(View.GONE);
		if (mProgressView.getVisibility() != View.VISIBLE) {
			mProgressView.setVisibility(View.VISIBLE);
		}

	}

	public void showListLoading(String cate_dir, String dirname) {
		showListLoading();
		// The comparison ignores case. For example, dirname "ALL" leaves the title unchanged,
		// while any other value sets the title to cate_dir.
		if (!"all".equalsIgnoreCase(dirname)) {
			setTitleView(cate_dir);
		}
	}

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

	@Override
	public Bundle onChangeDataBundle(boolean istop) {
		return null;
	}

	private List<GoodsCategory> getGoodsCategoryList(Context context)
			throws Exception {
		List<GoodsCategory> goodsCategoryList;
		// The disk cache under "goodscategorylist" is checked first; on a hit the bundled asset is
		// not read at all.
		Object obj = CacheUtils.getObjectFromDisk(context, "goodscategorylist");
		if (obj != null) {
			goodsCategoryList = (List<GoodsCategory>) obj;
		} else {
			// Reads the asset data/category.json, parses it, and saves the result under the same
			// cache key so later calls find it on disk. A failure to open or parse the asset
			// throws to the caller.
			String rmsPath = "data" + File.separator + "category.json";
			InputStream inputStream = context.getAssets().open(rmsPath,
					AssetManager.ACCESS_STREAMING);
			String jsonStr = FileUtils.readFileToString(inputStream);
			goodsCategoryList = GoodsCategoryListParser.parse(jsonStr);
			CacheUtils.saveObjectToDisk(goodsCategoryList, context,
					"goodscategorylist");
		}
		return goodsCategoryList;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(TAG, "onItemclick");
		Intent intent = new Intent();
		intent.setClass(getActivity(), GoodsListActivity.class);
		// The row id is used as an index into mCategoryList, so ids must match list positions.
		intent.putExtra("cate_dir",
				mCategoryList.get((int) id).getmCategoryTitle());
		intent.putExtra("target_url",
				mCategoryList.get((int) id).getmTargetUrl());
		intent.putExtra("list_fragment_source", Constant.ParamConstant.LIST_FRAGMENT_SOURCE_CATEGORY);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("dirname",
				mCategoryList.get((int) id).getmCategoryDir());
		
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in,
				R.anim.scale_small_out);

	}
	private class GetDataTask extends AsyncTask<String, Void, List<GoodsCategory>> {
		@Override
		protected void onPreExecute() {
			showListLoading();
		}

		@Override
		protected List<GoodsCategory> doInBackground(String... params) {
			List<GoodsCategory> goodsCategoryList = null;
			try {
				 // Any exception is logged and turned into a null result, which onPostExecute
				 // handles as an empty load.
				 goodsCategoryList = getGoodsCategoryList(mContext);
			} catch (Exception e) {
				Log.e(TAG,"",e);
			}
			return goodsCategoryList;
		}

		@Override
		protected void onPostExecute(List<GoodsCategory> categoryList) {
			
			super.onPostExecute(categoryList);
			// A null or empty result shows a toast during a refresh and the retry layout
			// otherwise. Any non-empty result is passed to reFreshList.
			if (categoryList == null || categoryList.size() == 0) {
				if (mIsRefresh) {
					mIsRefresh = false;
					Toast.makeText(mContext, "刷新失败", Toast.LENGTH_SHORT).show();
				} else {
					setListFail();
					Log.d(TAG, "加载失败，显示重试按钮");

				}

			} else if (categoryList != null && categoryList.size() != 0) {
				reFreshList(categoryList);
			} else {
				Log.d(TAG, "未获取到数据");
				setNodata();

			}
		}
	}
	
}
