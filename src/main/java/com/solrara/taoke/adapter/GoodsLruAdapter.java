/*
 * Binds GoodsBean items to rows of wuyou_goods_item with the title, a struck-through original
 * price, the coupon price, a Tmall badge, a coupon label and a picture. getView sets the text and
 * visibility fields on each call. It then hands the picture to ImageManagerLru, passing the row's
 * image view, the URL, a default drawable, the position and a flag taken from the ListView's
 * scroll state. For that reason, the ListView given to the constructor must not be null for
 * getView to work. The list is held by reference and replaced by setList.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.bean.GoodsBean;
import com.solrara.imagecache.lrucache.ImageManagerLru;
import com.solrara.util.StringUtils;

import java.util.List;

public class GoodsLruAdapter extends BaseAdapter
{
	private static final String TAG = "GoodsLruAdapter";
	private List<GoodsBean> list;
	
	/**
	 * Read only for its first visible position when choosing the image flag in getView.
	 */
	ListView mListView;
	private Context mContext;
	private LayoutInflater mInflater;
	public GoodsLruAdapter(Context context,List<GoodsBean> list, ListView listView) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mListView = listView;
		setList(list);
	}
	public void setList(List<GoodsBean> list) {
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
        // Rows are recycled through the ViewHolder tag, which is why every branch below sets
        // visibility explicitly instead of relying on the layout default.
        if (convertView == null) {
        	
            convertView = mInflater.inflate(R.layout.wuyou_goods_item, null);
            holder = new ViewHolder();
            holder.mInfoImage = (ImageView) convertView.findViewById(R.id.goods_pic_imageview);
            holder.mTitleView = (TextView) convertView.findViewById(R.id.goods_title_textview);
            holder.mOriginPriceView = (TextView) convertView.findViewById(R.id.goods_originprice_textview);
             holder.mNowPriceView = (TextView) convertView.findViewById(R.id.goods_nowprice_textview);
             holder.mTmallPicImageView=(ImageView) convertView.findViewById(R.id.goods_pic_tmall);
             holder.mBaoyouTextView=(TextView) convertView.findViewById(R.id.goods_pic_baoyou);
             holder.myouhui=(TextView) convertView.findViewById(R.id.txt_youhuiquan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.position = position;
     
        String title = null;
        // A null element shows "test" as the title and both prices, uses a coupon value of "0" and
        // has no picture URL.
        if(null==list.get(position))
        {
        	title= "test" ;
        }else{
        	title= list.get(position).getTitle() ;
        }
        holder.mTitleView.setText(title);
        
       
        String originprice = null;
        if(null==list.get(position))
        {
        	originprice= "test" ;
        }else{
        	originprice= list.get(position).getPrice() ;
        }
        // Prices are shown as the raw strings without parsing, so any text from the bean appears
        // as it is after the "￥" sign.
        holder.mOriginPriceView.setText("￥"+originprice);
        holder.mOriginPriceView.getPaint().setAntiAlias(true);//抗锯齿
        holder.mOriginPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setFlags replaces the whole flag set, so after this line the paint has strike-through
        // and anti-aliasing, whatever the two calls above set.
        holder.mOriginPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并抗锯齿
      
        
        
        String nowprice = null;
        if(null==list.get(position))
        {
        	nowprice= "test" ;
        }else{
        	nowprice= list.get(position).getCoupon_price() ;
        }
        holder.mNowPriceView.setText(nowprice);
        String couponValue = null;
        if(null==list.get(position))
        {
        	couponValue= "0" ;
        }else{
        	couponValue= list.get(position).getQ_price() ;
        }
        // With istmall fixed to "true", the first branch is taken, so the badge is made visible on
        // every row.
        String istmall="true";
        if("true".equalsIgnoreCase(istmall))
        {
        	holder.mTmallPicImageView.setVisibility(View.VISIBLE);
        }else
        {
        	holder.mTmallPicImageView.setVisibility(View.GONE);
        }
        
        
        // isbaoyou is likewise fixed to "1", so only the coupon check below decides which labels
        // show.
        String isbaoyou="1";
        if("1".equalsIgnoreCase(isbaoyou))
        {
        	// q_price may be a decimal such as "5.0"; a missing amount or a null element, which
        	// yields "0", shows no coupon label.
        	if(!StringUtils.isEmpty(couponValue) && Float.parseFloat(couponValue)>0)
        	{
        		// A positive coupon such as "5" shows "5元优惠券" in myouhui; the baoyou view gets the
        		// text "5元券" but stays hidden.
        		holder.myouhui.setVisibility(View.VISIBLE);
    	    	holder.myouhui.setText(couponValue+"元优惠券");
    	    	holder.mBaoyouTextView.setVisibility(View.GONE);
        		holder.mBaoyouTextView.setText(couponValue+"元券");
        		
        		
        	}else
        	{
        		holder.myouhui.setVisibility(View.GONE);
        		holder.mBaoyouTextView.setVisibility(View.GONE);
        		
        	}
    	    
        }else
        {
        	holder.myouhui.setVisibility(View.GONE);
        	holder.mBaoyouTextView.setVisibility(View.GONE);
        }
       
        
        // A null entry has no picture to load.
        String picUrl = null==list.get(position) ? null : list.get(position).getPic_url() ;
        
         
           boolean bAnim = true;
           // The last argument is false while position 0 is the first visible row, and true once
           // the list has scrolled past it.
           if (mListView.getFirstVisiblePosition() == 0) {
               bAnim = false;
           }
           // The image view, a URL that may be null, the item_default resource, the position and
           // the flag are all passed on, and the loading is left to ImageManagerLru.
           ImageManagerLru.from(mContext).displayImage(holder.mInfoImage, picUrl, R.drawable.item_default, position, bAnim);
           
            
           
       
        
        return convertView;
	}
	

	/**
	 * Cached child views of one row and the position it was last bound to.
	 */
	private static class ViewHolder {
		public TextView mTitleView;
        public ImageView mInfoImage;
        public  ImageView mTmallPicImageView;
        public   TextView mBaoyouTextView;
        public TextView myouhui;
        public TextView mOriginPriceView;
        public TextView mNowPriceView;
        public int position;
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
