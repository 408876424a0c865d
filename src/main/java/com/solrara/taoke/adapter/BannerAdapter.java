/*
 * Shows a list of AdBean ads as pages of a ViewPager, one full-size ImageView per page. Each
 * page's picture is one of the bundled drawables, chosen by the ad's image name. Tapping a page
 * opens an activity chosen by the ad's action. When setInfiniteLoop(true) is set, getCount reports
 * a huge page count and getPosition folds each page position back into the list.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvotra.pkg.R;
import com.solrara.bean.AdBean;
import com.solrara.taoke.activity.CommonActivity;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.util.Constant;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private Context mContext;
    private List<AdBean> adBeanList;
    private int size;
    /**
     * Starts false; setInfiniteLoop changes it. Read it before pages are requested, because
     * getCount and getPosition both depend on it.
     */
    private boolean isInfiniteLoop;

    /**
     * construction function
     * @param context
     * @param adBeans
     */
    public BannerAdapter(Context context, List<AdBean> adBeans) {
        this.mContext = context;
        this.adBeanList = adBeans;
        // The size is captured once here, so later changes to the list are not seen by
        // getPosition; an empty list gives 0, and getCount then reports no pages even in
        // infinite-loop mode.
        this.size = adBeans.size();
        isInfiniteLoop = false;
    }

    /**
     * get image resource
     * @param imgName
     * @return
     */
    public int getImgFromDirname(String imgName) {
      // Only the exact names "banner_1" and "banner_2" map to their drawables. Any other name,
      // including null, falls back to item_default, because equals on a literal is false for null.
      if("banner_1".equals(imgName)) {
        return R.drawable.banner_1;
      } else if("banner_2".equals(imgName)) {
        return R.drawable.banner_2;
      } else {
        return R.drawable.item_default;
      }
    }

    @Override
    public int getCount() {
        // Infinity loop
        return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : adBeanList.size();
    }

    /**
     * get position
     * @param position
     * @return
     */
    private int getPosition(int position) {
        // Folds a pager position into the list, e.g. size 3 and position 7 give 7 % 3 = 1, the
        // second ad. Without loop mode the position is used as is.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, final int position) {
        getItemViewType(position);
        // A null view is passed, so every page gets a new ImageView and no view is recycled.
        View view = getView(position, null, container);
        container.addView(view);
        return view;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned, which matches the identity test in
        // isViewFromObject.
        View view = (View) object;
        container.removeView(view);
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    public View getView(final int position, View view, ViewGroup container) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = holder.imageView = new ImageView(mContext);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The listener captures the page position and looks the ad up only when tapped.
        // "show_list" opens GoodsListActivity with the label, target URL and banner source.
        // "show_anylink" opens CommonActivity with the label and URL. Any other action does
        // nothing.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AdBean ad = adBeanList.get(getPosition(position));
                final String action = ad.getAction();
                Intent intent = new Intent();
                if("show_list".equals(action)) {
                    intent.putExtra("cate_dir", ad.getLabel());
                    intent.putExtra("target_url", ad.getTarget_url());
                    intent.putExtra("list_fragment_source", Constant.ParamConstant.LIST_FRAGMENT_SOURCE_BANNER);
                    intent.setClass(mContext, GoodsListActivity.class);
                    mContext.startActivity(intent);
                } else if("show_anylink".equals(action)) {
                  intent.putExtra("detail_name", ad.getLabel());
                  intent.putExtra("taoke_url", ad.getTarget_url());
                  intent.setClass(mContext,CommonActivity.class);
                  mContext.startActivity(intent);
                }
            }
        });
        final String imgUrl = adBeanList.get(getPosition(position)).getImg_url();
        holder.imageView.setImageResource(getImgFromDirname(imgUrl));
        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public BannerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    public Object getItem(int position) {
        // Indexes with the raw position, not the folded one, so in loop mode it only works for
        // positions below size.
        return adBeanList == null ? null : adBeanList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
}
