/*
 * Loads the hot keyword list on a background task, either from the disk cache or, on first use,
 * from a JSON asset that it then caches. It shows the list grouped, with a header row before each
 * group. A tap on the search button or on a keyword calls search, which lets SearchHelper check
 * the key and report through mHandler, then navigates with the filtered key. The source passed in
 * the arguments decides whether the title's back button is shown.
 */
package com.solrara.taoke.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvotra.pkg.R;
import com.solrara.base.TitlebarFragment;
import com.solrara.bean.Hotkeyword;
import com.solrara.parser.HotSearchKeyListParser;
import com.solrara.searchhelper.SearchHelper;
import com.solrara.searchhelper.SearchType;
import com.solrara.taoke.adapter.HotkeywordAdapter;
import com.solrara.util.CacheUtils;
import com.solrara.util.Constant;
import com.solrara.util.FileUtils;
import com.solrara.util.LogUtil;
import com.solrara.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: a search box and the hot keywords by group. Shown as the main screen's tab (source 1, no
 * back button) and by SearchActivity (source 2, back closes the screen).
 */
public class HotSearchFragment extends TitlebarFragment implements
		AdapterView.OnItemClickListener {
	private static final String TAG = LogUtil.makeLogTag(HotSearchFragment.class);

	private int mSource;
	private EditText mInputEditText;
	private ListView mHotkeyListView;
	/**
	 * Shared by reference with mAdapter, so onPostExecute fills this list in place rather than
	 * replacing it.
	 */
	private List<Hotkeyword> mHotkeywordList = new ArrayList<Hotkeyword>();
	private HotkeywordAdapter<Hotkeyword> mAdapter;
	private GroupRowsAdapter mRowsAdapter;
	private SearchHelper mSearchHelper;

	/**
	 * A Handler made with no arguments uses the looper of the thread that builds the fragment; the
	 * messages and the view changes run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.Search.SEARCH_BACK_FLAG: // 13: the key is empty
				Toast.makeText(mContext, R.string.sercher_empty_text, Toast.LENGTH_SHORT).show();
				break;
			case Constant.Search.CLEAR_EDIT_FLAG: // 14: nothing left after removing special characters
				mInputEditText.setText("");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the fragment acts as the tab; with arguments but no such key, getInt
		// returns 0.
		mSource = getArguments() == null ? Constant.ParamConstant.SEARCH_FRAGMENT_SOURCE_TAB
				: getArguments().getInt(Constant.ParamConstant.SEARCH_FRAGMENT_SOURCE_TAG);
		mSearchHelper = new SearchHelper(mContext, SearchType.HOME, "", "", mHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wuyou_search_new_view, container, false);
		mInputEditText = (EditText) v.findViewById(R.id.searcherInputEditText);
		v.findViewById(R.id.searcherDoSearcherButton).setOnClickListener(this);
		mHotkeyListView = (ListView) v.findViewById(R.id.gridView);

		mAdapter = new HotkeywordAdapter<Hotkeyword>(getActivity(), mHotkeywordList,
				R.layout.wuyou_search_hotwordkey_header_item, R.layout.wuyou_search_hotwordkey_item);
		mRowsAdapter = new GroupRowsAdapter();
		mHotkeyListView.setAdapter(mRowsAdapter);
		mHotkeyListView.setOnItemClickListener(this);

		inflateTitle(v, getString(R.string.tab_text_search));
		// Only the list source shows and wires the back button; as the tab, the fragment leaves it
		// hidden.
		if (mSource == Constant.ParamConstant.SEARCH_FRAGMENT_SOURCE_LIST) {
			v.findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
			onViewCreatedDoSth(v);
		}

		// The task starts from each onCreateView, so recreating the view loads the list again.
		new GetDataTask().execute();
		return v;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.searcherDoSearcherButton) {
			search(mInputEditText.getText().toString(), "");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// isEnabled keeps header rows from being clicked, so the item here is a keyword.
		Hotkeyword hotkeyword = (Hotkeyword) mRowsAdapter.getItem(position);
		search(hotkeyword.getmKeyword(), hotkeyword.getmCid());
	}

	/**
	 * SearchHelper reports an empty key (13) or one with nothing left after filtering (14); only
	 * a key with something left is searched.
	 */
	private void search(String key, String cid) {
		// navigate gets the filtered text rather than the raw key, so characters removed by
		// regexStr never reach the search.
		mSearchHelper.doSearch(key);
		String content = StringUtils.regexStr(key);
		if (!StringUtils.isEmpty(content)) {
			mSearchHelper.navigate(content, cid);
		}
	}

	@Override
	public Bundle onChangeDataBundle(boolean isUsedNear) {
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<Hotkeyword> getHotkeywordList(Context context) throws Exception {
		List<Hotkeyword> hotkeywordList;
		// A cached list wins over the asset, so a changed asset is not used while a cached copy
		// exists.
		Object obj = CacheUtils.getObjectFromDisk(context,
				Constant.CacheConstant.GOODS_HOTKEYWORD_LIST_NAME);
		if (obj != null) {
			hotkeywordList = (List<Hotkeyword>) obj;
		} else {
			String path = "data" + File.separator + "hotkeyword.json";
			InputStream inputStream = context.getAssets().open(path);
			hotkeywordList = HotSearchKeyListParser.parse(FileUtils.readFileToString(inputStream));
			// The parsed list is saved, so later loads skip reading the asset and parsing it.
			CacheUtils.saveObjectToDisk(hotkeywordList, context,
					Constant.CacheConstant.GOODS_HOTKEYWORD_LIST_NAME);
		}
		return hotkeywordList;
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<Hotkeyword>> {
		@Override
		protected List<Hotkeyword> doInBackground(Void... params) {
			try {
				return getHotkeywordList(mContext);
			} catch (Exception e) {
				Log.e(TAG, "", e);
				// Any failure gives null, which onPostExecute treats as no change, leaving the
				// current rows.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Hotkeyword> hotkeywordList) {
			if (hotkeywordList == null) {
				return;
			}
			// Runs on the main thread, so the list changes on the same thread where the adapters
			// read it.
			mHotkeywordList.clear();
			mHotkeywordList.addAll(hotkeywordList);
			// refresh rebuilds the row index from mAdapter; without it the ListView would keep the
			// old rows.
			mRowsAdapter.refresh();
		}
	}

	/**
	 * The keywords as list rows: a group's header view (HotkeywordAdapter.getHeaderView) before
	 * its first keyword, then the keywords. A header row holds -1 - the position of its first
	 * keyword, a keyword row its position in mAdapter.
	 */
	private class GroupRowsAdapter extends BaseAdapter {
		private final List<Integer> mRows = new ArrayList<Integer>();

		void refresh() {
			mRows.clear();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// A header goes before the first keyword and wherever the header id differs from
				// the one before, so each group must be contiguous. Example: header ids A, A, B
				// give rows -1, 0, 1, -3, 2.
				if (i == 0 || mAdapter.getHeaderId(i) != mAdapter.getHeaderId(i - 1)) {
					mRows.add(-1 - i);
				}
				mRows.add(i);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public Object getItem(int position) {
			int row = mRows.get(position);
			// A header row maps back to its group's first keyword, so -3 gives index 2.
			return mAdapter.getItem(row < 0 ? -1 - row : row);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 marks headers and type 1 keywords, so the ListView recycles a header view
			// only into a header row.
			return mRows.get(position) < 0 ? 0 : 1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows cannot be clicked or selected.
			return mRows.get(position) >= 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int row = mRows.get(position);
			if (row < 0) {
				return mAdapter.getHeaderView(-1 - row, convertView, parent);
			}
			return mAdapter.getView(row, convertView, parent);
		}
	}
}
