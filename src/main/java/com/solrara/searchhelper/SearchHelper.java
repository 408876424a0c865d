/*
 * Prepares search keywords and opens the goods list for a search. formatSearchKey caps the keyword
 * at 64 characters, and doSearch then filters it through StringUtils.regexStr. Both methods report
 * an empty result only by posting flag messages to the Handler given at construction. navigate
 * builds the GoodsListActivity intent with the keyword, the search source and a search URL, starts
 * it, and returns that same intent.
 */
package com.solrara.searchhelper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.util.Constant;
import com.solrara.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchHelper {

    private Context mContext;

    private SearchType mSearchType;

    private String mListName;

    private String mCateId;

    /**
     * Receives SEARCH_BACK_FLAG and CLEAR_EDIT_FLAG messages.
     */
    private Handler mHandler;

    public SearchHelper(Context context, SearchType searchType, String listName,
            String cateid, Handler handler) {
        mContext = context;
        mSearchType = searchType;
        mListName = listName;
        mCateId = cateid;
        mHandler = handler;
    }

    /**
     * 根据搜索keyword得出最终搜索的Key
     */
    public String formatSearchKey(String searchKey) {
        String transferKey = "";
        // An empty keyword posts SEARCH_BACK_FLAG and returns "". A null keyword throws
        // NullPointerException here.
        if (searchKey.length() == 0) {
            mHandler.sendEmptyMessage(Constant.Search.SEARCH_BACK_FLAG);
        } else if (searchKey.length() > 64) {
            // A keyword of 100 characters is cut to its first 64.
            transferKey = searchKey.substring(0, 64);
        } else {
            transferKey = searchKey;
        }
        return transferKey;
    }

    public void doSearch(String searchKey) {
        String transferKey = formatSearchKey(searchKey);
        String content = StringUtils.regexStr(transferKey);// 过滤特殊字符
        // Posts CLEAR_EDIT_FLAG when filtering leaves nothing. doSearch returns nothing and does
        // not start a search itself.
        if (TextUtils.isEmpty(content)) {
            mHandler.sendEmptyMessage(Constant.Search.CLEAR_EDIT_FLAG);
        }
    }

    // 填写搜索页面，弹出activity
    public Intent navigate(String keyword, String cid) {
        Intent intent = new Intent(mContext, GoodsListActivity.class);
        intent.putExtra("cate_dir", keyword);
        intent.putExtra("list_fragment_source", Constant.ParamConstant.LIST_FRAGMENT_SOURCE_SEARCH);
        try {
            // Only the keyword is URL-encoded, and cid is appended exactly as given. Every Java
            // runtime supports UTF-8, so the catch should not run; if it did, the intent would
            // have no target_url.
            intent.putExtra("target_url", "http://api.shop.example/search/?q=" + URLEncoder.encode(keyword, "utf-8") + "&cid=" + cid);
        } catch (UnsupportedEncodingException e) {
            Log.e(this.getClass().getSimpleName(), "", e);
        }
        intent.setClass(mContext, GoodsListActivity.class);
        // A list screen already open under the search is closed and opened again with the new
        // search; GoodsListActivity reads its extras only when created, so no single-top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The intent is both started here and returned, so starting the returned intent again
        // would launch the list a second time.
        mContext.startActivity(intent);
        return intent;
    }
}
