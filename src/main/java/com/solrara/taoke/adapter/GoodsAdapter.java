/*
 * Binds GoodsBean items to goods rows showing a title, a discount price and a picture. The
 * constructor inflates the row layout once, only to capture the picture view's default drawable.
 * getView then puts that drawable back on every row and tags the view with the parsed picture URI
 * under ic__uri.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.bean.GoodsBean;

import java.util.List;

public class GoodsAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater layoutInflater;
    
    private List<GoodsBean> list;
    private final Drawable[] defaultImages;
    private final int[] mImageIDs; 
    public GoodsAdapter(Context context,List<GoodsBean> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // A template row used only for reading default drawables; mImageIDs[i] names the view
        // whose drawable goes into defaultImages[i].
        View v = layoutInflater.inflate(R.layout.wuyou_goods_item, null);
        defaultImages = new Drawable[1];
        mImageIDs = new int[1];
        mImageIDs[0] = R.id.goods_pic_imageview;
        for(int i=0;i<mImageIDs.length;i++){
            ImageView thumb = (ImageView)v.findViewById(mImageIDs[i]);
            defaultImages[i] = thumb.getDrawable();
        }
        setList(list);
    }
    
    
    /**
     * Always resets to the placeholder first. A non-empty value is stored as a parsed Uri tag, and
     * a null or empty one sets the tag to null.
     */
    private void setViewImageAndTag(ImageView v, String value, Drawable defaultImage){
        v.setImageDrawable(defaultImage);
        if(value != null && value.length() > 0){
            v.setTag(R.id.ic__uri, Uri.parse(value));
        }else{
            v.setTag(R.id.ic__uri, null);
        }
    }

    /**
     * Only swaps the reference. Callers must call notifyDataSetChanged themselves for the list to
     * redraw.
     */
    public void setList(List<GoodsBean> list) {
        this.list = list;
    }
    
    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called.
        return list != null ? list.size() : 0;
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
        if(convertView==null) {
            convertView = layoutInflater.inflate(R.layout.wuyou_goods_item, null);
        }
        TextView titleView = (TextView)convertView.findViewById(R.id.goods_title_textview);
        
        // A null entry shows "test" for the title and the discount and an empty picture URL.
        String title = list.get(position)==null? "test" : list.get(position).getTitle();
        
        titleView.setText(title);
        
        TextView discountView = (TextView) convertView.findViewById(R.id.goods_discount_textview);
        String discount = list.get(position)==null? "test" : list.get(position).getQ_price();
        discountView.setText(discount);
        
        ImageView picView = (ImageView) convertView.findViewById(R.id.goods_pic_imageview);
        String value = list.get(position)==null? "" : list.get(position).getPic_url();
        // The placeholder comes back and an empty URL clears the tag, so a recycled row keeps
        // nothing of the previous item's picture.
        setViewImageAndTag(picView, value, defaultImages[0]);
        return convertView;
    }

}
