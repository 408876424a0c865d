/*
 * Adapts a list of GoodsCategory entries to rows of wuyou_category_list_item, each with the
 * category title and a bundled icon. getView recycles rows through a ViewHolder tag. It picks the
 * icon by passing the category's dir name to getImgFromDirname, which maps known names to drawable
 * resources. The list is held by reference and replaced by setList.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.bean.GoodsCategory;
import com.solrara.util.CacheUtils;

import java.util.List;

public class GoodsCategoryAdapter extends BaseAdapter
{
	private static final String TAG = "GoodsCategoryAdapter";
	private List<GoodsCategory> list;
	private ListView mListView;
	
	private Context mContext;
	private LayoutInflater mInflater;
	public GoodsCategoryAdapter(Context context,List<GoodsCategory> list, ListView listView) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mListView = listView;
		CacheUtils.getObjectFromDisk(mContext, "announced_flag");
		
		setList(list);
	}
	/**
	 * Only replaces the reference; observers are not notified here.
	 */
	public void setList(List<GoodsCategory> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
        // A reused row gets back its cached ViewHolder; the title and icon are both reset on every
        // call, so nothing from the earlier row remains.
        if (convertView == null) {
        	
            convertView = mInflater.inflate(R.layout.wuyou_category_list_item, null);
            holder = new ViewHolder();
            holder.mTitleView = (TextView) convertView.findViewById(R.id.category_title);
            holder.mInfoImage = (ImageView)convertView.findViewById(R.id.category_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;
        
        // Expects a non-null list and element here; getCount returns 0 for a null list, so no rows
        // are asked for in that case.
        String title = list.get(position).getmCategoryTitle();
        holder.mTitleView.setText(title);
        
        String dirname = list.get(position).getmCategoryDir();
        holder.mInfoImage.setImageResource(getImgFromDirname(dirname));
        
        return convertView;
	}
	
	/**
	 * Row cache stored as the view's tag; position records which entry the row last showed.
	 */
	private static class ViewHolder {
        int  picurl;
		public TextView mTitleView;
        public ImageView mInfoImage;
       
        public int position;
	}
	
	/**
	 * Maps a category dir name to an icon resource; for example "taomuying" gives icon_muying.
	 * "taojujia" and "taoxiebao" keep the starting icon_jujia, and null or any unknown name falls
	 * to item_default. equals is called on the literals, so a null name causes no exception.
	 */
	public int getImgFromDirname(String dirname){
		int res = R.drawable.icon_jujia;
	    if("taofushi".equals(dirname)){ //女装
	    	res = R.drawable.icon_nvzhuang;
	    } else if ("taojujia".equals(dirname) ) {	//居家
	    
	    } else if ("taomuying".equals(dirname) ) {	//母婴
	    	res = R.drawable.icon_muying;
	    } else if ("taoxiebao".equals(dirname) ) {	//鞋包
	    
	    } else if ("taomeishi".equals(dirname) ) {	//美食
	    	res = R.drawable.icon_meishi;
	    } else if ("taoqita".equals(dirname) ) {	//其他
	    	res = R.drawable.icon_wenti;
	    } else if ("taomeizhuang".equals(dirname) ) {	//美妆
	    	res = R.drawable.icon_huazhuang;
	    } else if ("taoshuma".equals(dirname) ) {	//数码
	    	res = R.drawable.icon_shuma;
	    } else {
	    	res = R.drawable.item_default;
	    }
		return res;
	}

	/**
	 * Pairs an ImageView with a picture URL through plain getters and setters; as a non-static
	 * inner class, each instance holds a reference to its adapter.
	 */
	public class PicStruct
	{
	    ImageView imgView;
	    String picUrl;
		public ImageView getImgView() {
			return imgView;
		}
		public void setImgView(ImageView imgView) {
			this.imgView = imgView;
		}
		public String getPicUrl() {
			return picUrl;
		}
		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		
	}



}
