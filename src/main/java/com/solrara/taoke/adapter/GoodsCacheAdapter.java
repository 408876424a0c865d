/*
 * Binds a list of GoodsBean items to rows of wuyou_goods_item, showing the title, a struck-through
 * original price, the coupon price with a "￥" sign, a discount figure and a picture. getView fills
 * the text fields right away and hands the picture to an ImageCacheLoader, passing the row's
 * ViewHolder and position. The loader later calls handleCallback, which writes the bitmap only if
 * the holder still shows that same position. The holder's position field is the state that links
 * these two paths, and destory passes on to the loader's own destory.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.bean.GoodsBean;
import com.solrara.util.ImageCacheLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * LIST的图片使用ImageCacheLoader来加载。
 * 
 */
public class GoodsCacheAdapter extends BaseAdapter {
	private static final String TAG="GoodsCacheAdapter";
    /**
     * Placeholder that handleCallback sets for error and in-progress states; it is loaded once
     * from R.drawable.icon in the constructor.
     */
    private Drawable mLoadingDrawable ;
    private List<GoodsBean> mList = null;
    private Context mContext;
    private LayoutInflater mInflater;
    
    /**
     * The list is kept by reference, not copied; setList swaps it without notifying observers, so
     * the caller has to call notifyDataSetChanged itself.
     */
    public GoodsCacheAdapter(Context context,  ArrayList<GoodsBean> list) {
        mInflater = LayoutInflater.from(context);
        mLoadingDrawable = context.getResources().getDrawable(R.drawable.icon);
        
        this.mContext = context;
        this.mList = list;
        
    }

    public void setList(List<GoodsBean> list) {
    	this.mList = list;
    }
    
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void destory() {
        mImageCacheLoader.destory();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Any exception while binding, such as a price string that Float.valueOf cannot parse, is
    	// logged here, and the partly bound row is still returned.
    	try {
    		ViewHolder holder = null;
            
           
            // Rows are recycled: a new row is inflated and its child views are cached in a
            // ViewHolder tag, and a reused row gets its tag back. Because of this, every field
            // below must be set on each call, or it keeps the old row's value.
            if (convertView == null) {
            	convertView = mInflater.inflate(R.layout.wuyou_goods_item, null);
                holder = new ViewHolder();
                holder.mInfoImage = (ImageView) convertView.findViewById(R.id.goods_pic_imageview);
                holder.mTitleView = (TextView) convertView.findViewById(R.id.goods_title_textview);
                holder.mDisCountView = (TextView) convertView.findViewById(R.id.goods_discount_textview);
                 holder.mOriginPriceView = (TextView) convertView.findViewById(R.id.goods_originprice_textview);
                 holder.mNowPriceView = (TextView) convertView.findViewById(R.id.goods_nowprice_textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Stored so the asynchronous image callback can tell whether this holder still belongs
            // to the position it asked for.
            holder.position = position;
         
            String title = null;
            // A null element shows the placeholder title "test".
            if(null==mList.get(position))
            {
            	title= "test" ;
            }else{
            	title= mList.get(position).getTitle() ;
            }
            holder.mTitleView.setText(title);
            
           
            String originprice = null;
            // For a null element the value "test" fails in Float.valueOf on the next line, so
            // binding stops there and goes to the catch block.
            if(null==mList.get(position))
            {
            	originprice= "test" ;
            }else{
            	originprice= mList.get(position).getPrice() ;
            }
            // The price is cut toward zero for display; for example "59.8" shows as 59.
            int iOriginPrice=(Float.valueOf(originprice)).intValue();
            
            holder.mOriginPriceView.setText(iOriginPrice+"");
            // setFlags replaces the paint's whole flag set with strike-through only.
            holder.mOriginPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
          
            
            
            String nowprice = null;
            if(null==mList.get(position))
            {
            	nowprice= "test" ;
            }else{
            	nowprice= mList.get(position).getCoupon_price() ;
            }
            int iNowPrice=(Float.valueOf(nowprice)).intValue();
            holder.mNowPriceView.setText("￥"+iNowPrice);
            
            // The ratio of coupon price to original price in tenths with two decimals, for example
            // 29.9 / 59.8 gives "5.00"; an original price of 0 gives Infinity or NaN rather than an
            // exception.
            Float fDisCount=Float.valueOf(nowprice)/Float.valueOf(originprice)*10;
            
            // The pattern keeps two decimals and at least one integer digit, so 0.5 formats as
            // "0.50".
            DecimalFormat discountFormat = new DecimalFormat("##0.00");
            String discountText=discountFormat.format(fDisCount); 
            holder.mDisCountView.setText(discountText+"折");
            
            String picUrl = null;
            if(null==mList.get(position))
            {
            	picUrl= "" ;
            }else{
            	picUrl= mList.get(position).getPic_url() ;
            }
            // The holder goes in as the callback's param and the position as its index; the result
            // arrives later in handleCallback.
            mImageCacheLoader.loadBitmap(picUrl, true, holder, position);
            
		} catch (Exception e) {
			Log.e(TAG,"",e);
		}
        
        return convertView;
    }

    /**
     * Anonymous loader subclass whose handleCallback applies results to rows; it is created
     * together with the adapter, so it exists before any getView call.
     */
    private ImageCacheLoader mImageCacheLoader = new ImageCacheLoader(3, 1, false, true) {

        @Override
        protected void handleCallback(Bitmap bm, String bitmapUrl, int index, Object param, ImageState state) {
        	ViewHolder holder = (ViewHolder) param;
            // The result is applied only if the row has not since been bound to another position;
            // for example, a request from position 4 whose row now shows 12 is thrown away.
            if (holder.position == index) {
                Log.d(TAG, "imageState = " + state);
               
                // Error and any other state that is not success both leave the placeholder set and
                // hide the image view.
                if (state == ImageState.Error) {
                    holder.mInfoImage.setImageDrawable(mLoadingDrawable);
                    holder.mInfoImage.setVisibility(View.INVISIBLE);
                    
                } else if (state == ImageState.Success) {
                    holder.mInfoImage.setImageBitmap(bm);
                    holder.mInfoImage.setVisibility(View.VISIBLE);
                    
                } else {
                    holder.mInfoImage.setImageDrawable(mLoadingDrawable);
                    holder.mInfoImage.setVisibility(View.INVISIBLE);
                }
            } else {
                // the row was reused for another position, drop the stale bitmap
                if (bm != null) {
                    bm.recycle();
                }
            }
        }
    };

    /**
     * Cached child views of one row plus the position it currently shows; it is stored as the row
     * view's tag.
     */
    private static class ViewHolder {
        ImageView mInfoImage;
        TextView mTitleView;
        TextView mDisCountView;
        TextView mOriginPriceView;
        TextView mNowPriceView;
        int position;
    }
    
}
