/*
 * Lists goods announced for later sale. Each row shows the title, the original price as a
 * struck-through integer, the coupon price, the formatted start time, a discount label and a clock
 * button. The clock toggles a reminder: the subscribed num_iids are kept on disk under
 * "announced_flag", loaded in the constructor and saved again on every toggle. Subscribing sets an
 * RTC_WAKEUP alarm that broadcasts the goods to WuyouAnnounceReceiver at its coupon start time.
 * Unsubscribing cancels the same PendingIntent. Pictures load through ImageManagerLru.
 */
package com.solrara.taoke.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvotra.pkg.R;
import com.solrara.bean.GoodsBean;
import com.solrara.imagecache.lrucache.ImageManagerLru;
import com.solrara.receiver.WuyouAnnounceReceiver;
import com.solrara.util.CacheUtils;
import com.solrara.util.RandomUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**预告商品的适配器
 * 
 * @see AlarmManager
 * @see WuyouAnnounceReceiver
 *
 */

public class GoodsAnnounceAdapter extends BaseAdapter{
    
  private static final String TAG = "GoodsLruAdapter";

  private Context mContext;

  private ListView mListView;

  /**
   * dateFormat parses the item's coupon start time, both for display and for the alarm time;
   * showDateFormat renders it as month, day, hour and minute.
   */
  private DateFormat dateFormat;
  private DateFormat showDateFormat;

  private boolean mBusyFlag;

  private List<GoodsBean> list;

  private LayoutInflater mInflater;

  /**
   * The num_iids that have a reminder set; the clock icon of each row depends on it. It starts
   * empty and is replaced by the cached set if one exists.
   */
  private Set<String> numberIdSet = new HashSet<String>();

  /**
   * Set by the clock click handler just before setReminder, which reads the goods from this field.
   */
  private GoodsBean mGoodsBean;

  public GoodsAnnounceAdapter(Context context, List<GoodsBean> list, ListView listview) {
    this.mContext = context;
    mInflater = LayoutInflater.from(context);
    this.mListView = listview;
    Object obj = CacheUtils.getObjectFromDisk(mContext, "announced_flag");
    if(obj != null){
      numberIdSet = (Set<String>) obj;
    }
    setList(list);
    dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    showDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
  }
  
  
  public void setList(List<GoodsBean> list) {
      this.list = list;
  }
    
    
  @Override
  public int getCount() {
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

  /** 设置busyflag标志
   * 
   * @param busyflag
   */
  public void setFlagBusy(boolean busyflag){
      this.mBusyFlag = busyflag;
  }

  /**按位置记录列表项的图片控件和图片地址
   * 
   */
  public Map map = new HashMap();
  
  /**
   * Pairs a row's ImageView with its picture URL. getView stores one per position in map,
   * replacing the entry left by the previous bind of that position.
   */
  public class PicStruct{
      String picUrl;
      ImageView imgView;
      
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
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    
    if(convertView == null){
        convertView = mInflater.inflate(R.layout.wuyou_announce_item, null);
        holder = new ViewHolder();
        holder.mInfoImage = (ImageView) convertView.findViewById(R.id.announce_pic_imageview);
        holder.mTitleView = (TextView) convertView.findViewById(R.id.announce_title_textview);
        holder.mDisCountView = (TextView) convertView.findViewById(R.id.announce_discount_textview);
        holder.mOriginPriceView = (TextView) convertView.findViewById(R.id.announce_originprice_textview);
        holder.mNowPriceView = (TextView) convertView.findViewById(R.id.announce_nowprice_textview);
        holder.mBeginTimeView = (TextView) convertView.findViewById(R.id.announce_tomorrowtime_textview);
        holder.mClockImgView = (ImageView) convertView.findViewById(R.id.announce_clock);
        
        convertView.setTag(holder);
    }else{
        holder = (ViewHolder)convertView.getTag();
    }
    holder.position = position;
    
    String title = list.get(position)==null? "test" : list.get(position).getTitle();
  
    holder.mTitleView.setText(title);
    
    String originPrice = list.get(position)==null? "0" : list.get(position).getPrice();
    // The price must parse as a float; a null entry shows 0. For example, "59.9" is shown as 59.
    int originPriceInt = Float.valueOf(originPrice).intValue();
    holder.mOriginPriceView.setText("" + originPriceInt);
    // The strike-through bit is ORed onto the paint, so binding a recycled row again leaves it
    // set.
    holder.mOriginPriceView.getPaint().setFlags(holder.mOriginPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
    
    String nowPrice = list.get(position)==null? "test" : list.get(position).getCoupon_price();
    holder.mNowPriceView.setText(nowPrice);
    
    // If parsing fails, including the "test" text of a null entry, the error is logged and the raw
    // string is shown.
    String tomorrowBeginTime = list.get(position)==null?"test":list.get(position).getCoupon_start_time();
    try {
        Date date = dateFormat.parse(tomorrowBeginTime);
        tomorrowBeginTime = showDateFormat.format(date);
    } catch (ParseException e) {
        Log.e(TAG, "date", e);
    }
    holder.mBeginTimeView.setText("开始时间：" + tomorrowBeginTime);
    
    String disCount = list.get(position)==null? "0" : list.get(position).getQ_price();
    // The discount is truncated: "0" or "0.5" gives 0 and hides the label, while "8.5" gives 8 and
    // shows "8.5折". The value must parse as a number.
    if(Double.valueOf(disCount).intValue() == 0){
        holder.mDisCountView.setVisibility(View.GONE);
    }else{
        holder.mDisCountView.setVisibility(View.VISIBLE);
        holder.mDisCountView.setText(disCount + "折");
    }
    
    String picUrl = list.get(position)==null? null : list.get(position).getPic_url();

    int width = holder.mInfoImage.getWidth();
    int height = holder.mInfoImage.getHeight();
    
    // Delayed loading is turned off only while the list is scrolled to its top, that is, while the
    // first visible position is 0.
    boolean isDelay = true;
    if (mListView.getFirstVisiblePosition() == 0) {
        isDelay = false;
    }
    
    PicStruct picStruct = new PicStruct();
    picStruct.setImgView(holder.mInfoImage);
    picStruct.setPicUrl(picUrl);
    map.put(position, picStruct);
    
    // Subscribed items show wuyou_announce_clock_normal, and all others, including null entries,
    // show wuyou_announce_clock_selected.
    if(list.get(position)!=null && numberIdSet.contains(list.get(position).getNum_iid())) {
      holder.mClockImgView.setImageResource(R.drawable.wuyou_announce_clock_normal);
    } else {
      holder.mClockImgView.setImageResource(R.drawable.wuyou_announce_clock_selected);
    }
    
    holder.mClockImgView.setOnClickListener(new View.OnClickListener() {
        
      @Override
      public void onClick(View v) {
        Map dataMap = new HashMap();
        mGoodsBean = list.get(position);
        if(mGoodsBean == null) {
          return ;
        }
        // The set is read fresh from disk rather than taken from the field. If the cached set
        // holds this num_iid, the reminder is cancelled. Otherwise, including when nothing is
        // cached, a reminder is set and the id is added to the set passed in.
        Set<String> numberIdSet=new HashSet<String>();
        Object o = CacheUtils.getObjectFromDisk(mContext, "announced_flag");
        if (null != o) {
          numberIdSet = (Set) o;
          if(numberIdSet.contains(mGoodsBean.getNum_iid())) {
            dataMap.put("status", "yes");
            dataMap.put("taobaoid", mGoodsBean.getNum_iid());
            setReminder(false, numberIdSet);
            return;
          } 
        } 
        setReminder(true, numberIdSet);
        dataMap.put("status", "no");
        dataMap.put("taobaoid", mGoodsBean.getNum_iid());
      }
    });
    
    ImageManagerLru.from(mContext).displayImage(holder.mInfoImage, picUrl, R.drawable.item_default, position, isDelay);
    return convertView;
  }
  
  /**
   * 订阅或是取消订阅
   * @param subscribe true 为订阅，false为取消订阅
   */
  private void setReminder(boolean subscribe, Set numberIdSet) {

    Log.d("GoodsLruAdapter", "setReminder");

    // The PendingIntent is built the same way for both branches, so the cancel call matches the
    // alarm that subscribing created.
    AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    // use intent to invoke broadcast
    Intent intent = new Intent();
    intent.setClass(mContext, WuyouAnnounceReceiver.class);
    // pass the goods to the receiver
    Bundle bundle = new Bundle();
    bundle.putSerializable("announcekey", mGoodsBean);
    intent.putExtras(bundle);
    // initiate PendingIntent
    PendingIntent pi =
        PendingIntent.getBroadcast(mContext, Long.valueOf(Long.parseLong(mGoodsBean.getNum_iid()))
            .intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    
    if (subscribe) {
      Calendar rightNow = Calendar.getInstance();
      try {
        // The alarm fires at the coupon start time plus a random offset in milliseconds; if
        // parsing fails, no alarm is set and the goods is not marked as subscribed.
        am.set(AlarmManager.RTC_WAKEUP,
            (dateFormat.parse(mGoodsBean.getCoupon_start_time()).getTime()+Long.parseLong(RandomUtils.getRandom100())), pi);
      } catch (ParseException e) {
        Log.e(TAG, "", e);
        return;
      }
      Toast.makeText(mContext, "关注成功\n您将在此商品开售时收到提醒", Toast.LENGTH_SHORT).show();
      
      numberIdSet.add(mGoodsBean.getNum_iid());
      CacheUtils.saveObjectToDisk(numberIdSet, mContext, "announced_flag");
    } else {
      am.cancel(pi);
      Toast.makeText(mContext, "取消关注商品", Toast.LENGTH_SHORT).show();
      numberIdSet.remove(mGoodsBean.getNum_iid());
      CacheUtils.saveObjectToDisk(numberIdSet, mContext, "announced_flag");
    }
    
    // The updated set becomes the field, and notifyDataSetChanged redraws the clocks. A failed
    // parse returns earlier, so in that case neither the field nor the disk changes.
    setNumberIdSet(numberIdSet);

    notifyDataSetChanged();
  }
  
  /**
   * Returns the live set, not a copy.
   */
  public Set<String> getNumberIdSet() {
    return numberIdSet;
  }
  
  public void setNumberIdSet(Set<String> numberIdSet){
    this.numberIdSet = numberIdSet;
  }

  private static class ViewHolder {
    TextView mTitleView;
    TextView mDisCountView;
    TextView mOriginPriceView ;
    TextView mNowPriceView;
    TextView mBeginTimeView;
    ImageView mInfoImage;
    ImageView mClockImgView;
    int position;
  }
}
