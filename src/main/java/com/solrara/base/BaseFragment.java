/*
 * Abstract fragment base that caches its host activity as mContext and marks itself visible to the
 * user; subclasses must also implement IChangeDataListener.
 */
package com.solrara.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solrara.taoke.fragment.IChangeDataListener;
import com.solrara.util.LogUtil;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment implements IChangeDataListener{
    private static final String TAG = LogUtil.makeLogTag(BaseFragment.class);
    /**
     * Null until onCreate runs, and then the host activity from getActivity.
     */
    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        setUserVisibleHint(true);
    }
}
