/*
 * Adapts a list of GuangTag entries to rows of wuyou_guang_item, each showing the tag name and a
 * bundled icon chosen from the tag's image name. getView recycles rows through a ViewHolder tag
 * and maps the image name with getImgFromDirname, so no picture is fetched over the network. The
 * list is held by reference and replaced by setList.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.bean.GuangTag;

import java.util.List;

public class GuangTagAdapter extends BaseAdapter
{
	private static final String TAG = "GuangTagAdapter";
	private List<GuangTag> list;
	
	ListView mListView;
	private Context mContext;
	private LayoutInflater mInflater;
	public GuangTagAdapter(Context context,List<GuangTag> list, ListView listView) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mListView = listView;
		
		setList(list);
	}
	public void setList(List<GuangTag> list) {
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
		View view = null;
		// list.size() is called before the bounds check, so getView needs a non-null list.
		Log.d(TAG, "list = "+list.size());
		Log.d(TAG, "position = "+position);
		// For a position at or past the end of the list the method returns null instead of a row;
		// within range it returns the bound convertView.
		if(position < list.size())
		{
			ViewHolder holder = null;
	        if (convertView == null) {
	        	
	            convertView = mInflater.inflate(R.layout.wuyou_guang_item, null);
	            holder = new ViewHolder();
	            holder.mInfoImage = (ImageView) convertView.findViewById(R.id.goods_pic_imageview);
	            holder.mTitleView = (TextView) convertView.findViewById(R.id.goods_title_textview);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        // Records which entry this reused row now shows.
	        holder.position = position;
	        
	        String title = null;
	        // A null element shows "test" as its name.
	        if(null==list.get(position))
	        {
	        	title= "test" ;
	        }else{
	        	title= list.get(position).getTag_name() ;
	        }
	        holder.mTitleView.setText(title);
	        
	        // A null element has no tag image name and gets the default icon.
	        String tagimage = null==list.get(position) ? null : list.get(position).getTag_image() ;
	        
	        int wid = holder.mInfoImage.getWidth();
	        int hig = holder.mInfoImage.getHeight();
	         
	        
	        if (mListView.getFirstVisiblePosition() == 0) {

	        }
	        
	        
	        // The icon is a local drawable resource, so it is set right away instead of being
	        // loaded later.
	        holder.mInfoImage.setImageResource(getImgFromDirname(tagimage));
	        view = convertView;
		}
		
		return view;
	}
	

	private static class ViewHolder {
		public TextView mTitleView;
        public ImageView mInfoImage;
        
        
       
        public int position;
	}
	
	/**
	 * Maps a tag image name to a drawable; for example "guangxiezi" gives R.drawable.guangxiezi,
	 * and null or any name not listed keeps item_default. Matching is exact and case-sensitive,
	 * and calling equals on the literal means a null name does not throw.
	 */
	public int getImgFromDirname(String dirname){
		int res = R.drawable.item_default;
		
		if("guangyifu".equals(dirname)) { //衣服
			res = R.drawable.guangyifu;
		} else if("guangshuma".equals(dirname)) { //数码
			res = R.drawable.guangshuma; 
		} else if("guangmeizhuang".equals(dirname) ) {	//美妆
			res = R.drawable.guangmeizhuang;
		} else if("guangmeishi".equals(dirname) ) {	//美食
			res = R.drawable.guangmeishi;
		} else if("guangxiezi".equals(dirname) ) {	//鞋子
			res = R.drawable.guangxiezi;
		} else if("guangjujia".equals(dirname) ) {	//居家
			res = R.drawable.guangjujia;
		} else if("guangwenti".equals(dirname) ) {	//文体
			res = R.drawable.guangwenti;
		} else if("guangmuying".equals(dirname) ) {//母婴
			res = R.drawable.guangmuying;
		} else if("guangbaobao".equals(dirname) ) {	//包包
			res = R.drawable.guangbaobao;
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
