/*
 * Builds the personal-center screen: it inflates a menu layout, wires every menu row to one shared
 * click handler and shows the saved gender-type choice. onCreate stores the host activity as
 * mContext, and onCreateView, onClick and onResume all rely on it. onCreateView looks up each
 * view, and initListener registers the rest of the listeners, before the title is inflated. Each
 * time the fragment resumes, it re-reads the stored preference so the label reflects a choice made
 * in SelectSexTypeActivity. onClick sorts clicks by view id and then starts an activity, runs an
 * upgrade check or shows a toast.
 */
package com.solrara.taoke.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvotra.pkg.R;
import com.tencent.bugly.beta.Beta;
import com.solrara.base.TitlebarFragment;
import com.solrara.taoke.activity.CommonActivity;
import com.solrara.taoke.activity.CopyrightActivity;
import com.solrara.taoke.activity.SelectSexTypeActivity;
import com.solrara.util.LogUtil;
import com.solrara.util.SharePersistentUtils;

/**
 * 个人中心
 *
 */
public class PersonalCenterFragment extends TitlebarFragment implements View.OnClickListener {
    /**
     * Host activity captured in onCreate; used as the Context for intents, toasts and preference
     * reads, so it is null until onCreate has run.
     */
    private Context mContext;
    private RelativeLayout mMoreLayout;
    private LinearLayout mItemCheck, mItemFeed, mItemAbout;
    private ImageButton mLeftBtn;
    private View mLeftBtnLayout, mItemSelectSexType;
    private View mBuyChartLayout;
    private View mBuyhistoryLayout;
    private View mLogisticsLayout;
    private View mMycollectLayout;
    private View mCacheLayout;
    private ImageView mShenfen;
    private TextView mSelectSexTypeText;

    private static final String TAG = LogUtil.makeLogTag(PersonalCenterFragment.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment's caller, not this method, adds the
        // view to the container.
        View v = inflater.inflate(R.layout.wuyou_more_main_view, container, false);
        mMoreLayout = (RelativeLayout) v.findViewById(R.id.ManagerMain);
        mItemCheck = (LinearLayout) v.findViewById(R.id.more_main_item_checkupdate);
        mItemFeed = (LinearLayout) v.findViewById(R.id.more_main_item_feedback);
        mItemAbout = (LinearLayout) v.findViewById(R.id.more_main_item_about);
        mItemSelectSexType = v.findViewById(R.id.more_main_item_selectsextype);
        mSelectSexTypeText = (TextView)v.findViewById(R.id.wuyou_more_main_sextype_text);
        mShenfen = (ImageView) v.findViewById(R.id.shenfen);
        // This fragment is the listener for every clickable view, so onClick must tell them apart
        // by id.
        mShenfen.setOnClickListener(this);
        mLeftBtn = (ImageButton) v.findViewById(R.id.title_left_btn);

        mLeftBtnLayout = v.findViewById(R.id.public_title_left_layout);

        mBuyChartLayout = v.findViewById(R.id.wuyou_personcenter_shoppingcart_layout);
        mBuyChartLayout.setOnClickListener(this);
        mLogisticsLayout = v.findViewById(R.id.wuyou_personcenter_logistics_layout);
        mLogisticsLayout.setOnClickListener(this);
        mBuyhistoryLayout = v.findViewById(R.id.wuyou_personcenter_buyhistory_layout);
        mBuyhistoryLayout.setOnClickListener(this);
        mMycollectLayout = v.findViewById(R.id.wuyou_personcenter_mycollect_layout);
        mMycollectLayout.setOnClickListener(this);
        mCacheLayout = v.findViewById(R.id.more_main_item_cache);
        mCacheLayout.setOnClickListener(this);

        // Runs only after all the views it uses have been found above; calling it earlier would
        // fail on null fields.
        initListener();
        inflateTitle(v, getResources().getString(R.string.tab_text_personcenter));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "select_sextype" value is read on each resume rather than once, so a choice saved in
        // another screen shows up when the user returns.
        String value = SharePersistentUtils.getPerference(mContext, "select_sextype");
        // The match ignores case; a missing or unknown value matches no branch and leaves the
        // label's existing text unchanged.
        if ("hotmother".equalsIgnoreCase(value)) {
            mSelectSexTypeText.setText("辣妈");
        } else if ("female".equalsIgnoreCase(value)) {
            mSelectSexTypeText.setText("女生");
        } else if ("male".equalsIgnoreCase(value)) {
            mSelectSexTypeText.setText("男生");
        }
    }

    /**
     * Listeners for the remaining rows and the title's left button; those two title views have no
     * case in onClick, so their clicks reach the default branch and do nothing.
     */
    public void initListener() {
        mItemCheck.setOnClickListener(this);
        mItemFeed.setOnClickListener(this);
        mItemAbout.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mLeftBtnLayout.setOnClickListener(this);
        mItemSelectSexType.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
Log.d(TAG, "onclick");
        // Cases are view ids from the layout, and only views registered in onCreateView or
        // initListener can reach this switch.
        switch (v.getId()) {
            // The identity image and the gender-type row open the same selection screen.
            case R.id.shenfen:
                startActivity(new Intent(mContext, SelectSexTypeActivity.class));
                break;
            case R.id.more_main_item_checkupdate:
                Beta.checkUpgrade(true, false);
                break;
            case R.id.more_main_item_cache:
                // Only shows a short confirmation toast; nothing else runs for this row.
                Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
                break;
            case R.id.more_main_item_about:
                startActivity(new Intent(mContext, CopyrightActivity.class));
                break;
            case R.id.more_main_item_selectsextype:
                startActivity(new Intent(mContext, SelectSexTypeActivity.class));
                break;
            case R.id.wuyou_personcenter_shoppingcart_layout:
            {
                // Each web entry passes the page address as "taoke_url" and a title as
                // "detail_name", and CommonActivity is started explicitly through setClass.
                Intent intent = new Intent();

                intent.putExtra("taoke_url", "http://h5.m.taobao.com/awp/base/cart.htm");
                intent.putExtra("detail_name", "购物车");
                intent.setClass(mContext, CommonActivity.class);

                startActivity(intent);
            }
                break;
            case R.id.wuyou_personcenter_mycollect_layout:
            {
                Intent intent = new Intent();

                intent.putExtra("taoke_url", "http://h5.m.taobao.com/fav/index.htm");
                intent.putExtra("detail_name", "收藏夹");
                intent.setClass(mContext, CommonActivity.class);

                startActivity(intent);
            }
                break;
            case R.id.wuyou_personcenter_buyhistory_layout:
            {
                Intent intent = new Intent();

                intent.putExtra("taoke_url", "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4");
                intent.putExtra("detail_name", "查订单");
                intent.setClass(mContext, CommonActivity.class);

                startActivity(intent);
            }
                break;
            case R.id.more_main_item_feedback:
            {
                Intent intent = new Intent();

                    // The feedback row sends a "sta=5" order-list address, while the order-history
                    // row sends "sta=4"; only that query value differs between the two.
                    intent.putExtra("taoke_url", "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=5");
                    intent.putExtra("detail_name", "查物流");
                intent.setClass(mContext, CommonActivity.class);

                startActivity(intent);
            }
                break;
            case R.id.wuyou_personcenter_logistics_layout:
                try {
                    String packageName = getActivity().getPackageName();
                    Uri marketUri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent("android.intent.action.VIEW", marketUri);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "只有安装了应用市场，才能评价哦~", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Bundle onChangeDataBundle(boolean isUsedNear) {
        // Returns no bundle, whatever the value of isUsedNear.
        return null;
    }

}
