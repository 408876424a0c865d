/*
 * Abstract fragment base for screens with the shared title bar. Subclasses call onViewCreatedDoSth
 * and inflateTitle on their root view. After that, the left button or its layout sends clicks to
 * backEvent, which finishes the host activity.
 */
package com.solrara.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.util.LogUtil;

/**
 * fragment基类
 */
public abstract class TitlebarFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = LogUtil.makeLogTag(TitlebarFragment.class);

    public TitlebarHolder mTitlebarHolder;

    protected TitlebarHolder getTitlebarHolder() {
        return mTitlebarHolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        setUserVisibleHint(true);
    }

    /**
     * Both ids must exist in v, since the findViewById results are used without a null check.
     */
    public void onViewCreatedDoSth(View v) {
        v.findViewById(R.id.public_title_left_layout).setOnClickListener(this);
        v.findViewById(R.id.title_left_btn).setOnClickListener(this);
    }

    /**
     * Hides the left button and shows titleText in place of the title image; the left layout's
     * visibility is left as it is.
     */
    protected void inflateTitle(View v, String titleText) {
    	((ImageButton) v.findViewById(R.id.title_left_btn)).setVisibility(View.GONE);

        ((TextView) v.findViewById(R.id.wuyou_public_title_textview)).setText(titleText);
        ((TextView) v.findViewById(R.id.wuyou_public_title_textview)).setVisibility(View.VISIBLE);
        ((ImageView) v.findViewById(R.id.wuyou_public_title_imageview)).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "super fragment onclick");
        switch (v.getId()) {
            case R.id.public_title_left_layout:
            case R.id.title_left_btn:
                backEvent();
                break;
            default:
                break;
        }
    }

    /**
     * getActivity() is null once the fragment is detached, so this must run while attached.
     */
    public void backEvent() {
        getActivity().finish();
    }
}
