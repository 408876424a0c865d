/*
 * A plain holder for one goods item's display data, with a getter and setter per field that store
 * and return the value unchanged, with no checks or defaults, so an unset field reads back as
 * null. Every field is a String, so prices, sales volume, discount and coupon counts arrive and
 * leave as text. Any parsing or arithmetic is left to callers. Implementing BaseType lets these
 * items be collected in a Group, and Serializable lets them pass through Java serialization.
 */
package com.solrara.bean;

import com.solrara.util.BaseType;

import java.io.Serializable;

/**
 * 商品实体Bean
 * 
 */
public class GoodsBean implements BaseType, Serializable {
	/**
	 * Nothing here checks uniqueness or format, so an empty or null id reads back exactly as it
	 * was stored.
	 */
	private String id;// 商品ID
	/**
	 * Stored independently of id; neither accessor derives one from the other, so callers must set
	 * both when both are needed.
	 */
	private String num_iid;
	private String title;// 文本标题
	/**
	 * Price, volume, coupon price and zk are all text, so a value such as "19.90" must be parsed
	 * by the caller before any sum or comparison, and non-numeric text is accepted unchanged.
	 */
	private String price;// 显示原价格
	private String volume;// 销量
	private String coupon_price;// 优惠价格
	private String pic_url;// 图片URL
	private String shop_type;// 商铺类型
	private String item_type;// 类型
	private String q_price;//按钮提示方案二
	private String wap_url;//跳转链接
	private String click_url;//点击链接
	/**
	 * Remaining and claimed coupon counts are separate strings; no code here keeps them consistent
	 * with each other.
	 */
	private String q_sur; //优惠券剩余数量
	private String q_has;//已经领取数量
	private String coupon_start_time;
	private String zk; //商品折扣
	private String typeimg; 
	private String type;
	private String ckurl;
	private String itemurl;
	private String quanurl; //查看优惠券URL
	private String pic;
	
	public String getId() {
	    return id;
	}
	public void setId(String id) {
	    this.id = id;
	}
	
	public String getNum_iid() {
		return num_iid;
	}
	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getCoupon_price() {
		return coupon_price;
	}
	public void setCoupon_price(String coupon_price) {
		this.coupon_price = coupon_price;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getShop_type() {
		return shop_type;
	}
	public void setShop_type(String shop_type) {
		this.shop_type = shop_type;
	}
	public String getItem_type() {
		return item_type;
	}
	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}
	public String getQ_price() {
		return q_price;
	}
	public void setQ_price(String q_price) {
		this.q_price = q_price;
	}
	public String getWap_url() {
		return wap_url;
	}
	public void setWap_url(String wap_url) {
		this.wap_url = wap_url;
	}
	public String getClick_url() {
		return click_url;
	}
	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}
	public String getQ_sur() {
		return q_sur;
	}
	public void setQ_sur(String q_sur) {
		this.q_sur = q_sur;
	}
	public String getQ_has() {
		return q_has;
	}
	public void setQ_has(String q_has) {
		this.q_has = q_has;
	}
	public String getCoupon_start_time() {
		return coupon_start_time;
	}
	public void setCoupon_start_time(String coupon_start_time) {
		this.coupon_start_time = coupon_start_time;
	}
	public String getZk() {
		return zk;
	}
	public void setZk(String zk) {
		this.zk = zk;
	}
	public String getCkurl() {
		return ckurl;
	}
	public void setCkurl(String ckurl) {
		this.ckurl = ckurl;
	}
	
	public String getItemurl() {
		return itemurl;
	}
	public void setItemurl(String itemurl) {
		this.itemurl = itemurl;
	}
	public String getQuanurl() {
		return quanurl;
	}
	public void setQuanurl(String quanurl) {
		this.quanurl = quanurl;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getTypeimg() {
		return typeimg;
	}
	public void setTypeimg(String typeimg) {
		this.typeimg = typeimg;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
