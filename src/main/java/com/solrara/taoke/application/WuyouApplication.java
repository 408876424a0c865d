/*
 * Sets up process-wide state when the app starts and exposes it through static accessors. onCreate
 * runs these steps in order: it fetches the shared DataHelper, copies the API and home URLs from
 * string resources into Constant.DomainConstant, loads the RMS map, sets up the image loader,
 * builds the AppApi, registers a media-card receiver and starts Bugly crash reporting. The static
 * getters return null until onCreate has run.
 */
package com.solrara.taoke.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.util.Log;

import com.dorvotra.pkg.R;
import com.tencent.bugly.Bugly;
import com.solrara.application.CommonApplication;
import com.solrara.bean.HtmlUpdateBean;
import com.solrara.bean.RmsDataBean;
import com.solrara.dataprovider.DataHelper;
import com.solrara.http.AppApi;
import com.solrara.util.Constant;
import com.solrara.util.ImageLoaderUtils;

import java.util.HashMap;

public class WuyouApplication extends CommonApplication {
	
	private static DataHelper sDataHelper = null;

	/**
	 * Only stored and returned here; it stays 0 until setCookieExpireBeginTime is called.
	 */
	private static long sCookieExpireBeginTime = 0;
	private  static HashMap<String,HtmlUpdateBean> mRmsHashMap;

	

	public static long getCookieExpireBeginTime()
	{
		return sCookieExpireBeginTime;
	}

	public static void setCookieExpireBeginTime(long time)
	{
		 sCookieExpireBeginTime = time;
	}
	
	public  static DataHelper getDataHelper(){
		return sDataHelper;
	}

	/**
	 * Returns null if it is read before onCreate, or if RmsDataBean.getRmsMap returned null.
	 */
	public static HashMap<String,HtmlUpdateBean> getRmsMap(){
		return mRmsHashMap;
	}
	
	
	/**
	 * initRmsHashMap loads data only while the map is null, so a map set here before onCreate is
	 * kept and not reloaded.
	 */
	public static void setRmsMap(HashMap<String,HtmlUpdateBean> rmsMap){
		mRmsHashMap=rmsMap;
	}
	
	private AppApi mAppApi;
	@Override
	public void onCreate() {
		super.onCreate();
		sDataHelper =  DataHelper.getInstance(getApplicationContext());
		// Both domain constants are assigned before onApplicationLoad builds the AppApi further
		// down this method.
		Constant.DomainConstant.HTTP_URL = getResources().getString(R.string.HTTP_APP_API_DOMAIN);
		Constant.DomainConstant.HOME_URL = getResources().getString(R.string.home_url);
		initRmsHashMap();
		Log.d("Application","JPushInterface-------------");
		ImageLoaderUtils.setInstance(this);
		onApplicationLoad();
		new MediaCardStateBroadcastReceiver().register(); 
		 Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}
		
	@Override
	protected void setupAppSettings(Resources res) {
		super.setupAppSettings(res);
	}
	
	private void onApplicationLoad() {
		// The sVersion field comes from the superclass; the instance built here is what getAppApi
		// returns afterwards.
		mAppApi = AppApi.createHttpApi(sVersion, false, this);
	}
		
	public AppApi getAppApi() {
		return mAppApi;
	}

	private void initRmsHashMap(){
		Log.d("LocalCache", "initRmsHashMap");
		if(mRmsHashMap ==null){

			Log.d("LocalCache", "initRmsHashMap start");
			mRmsHashMap= RmsDataBean.getRmsMap(WuyouApplication.this);
			Log.d("LocalCache", "initRmsHashMap finish。    mRmsHashMap="+mRmsHashMap);

		}
					
	}
	
    private class MediaCardStateBroadcastReceiver extends BroadcastReceiver { 
        public void register() { 
                IntentFilter intentFilter = new IntentFilter(); 
                intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED); 
                intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED); 
                // Media mount intents carry a file: data URI, and an IntentFilter with no data
                // scheme would not match them.
                intentFilter.addDataScheme("file"); 
                registerReceiver(this, intentFilter); 
        } 

        @Override
        public void onReceive(Context context, Intent intent) { 
                if(Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())){ 
                	
                } else if(Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())){ 
                	 
                } 

        } 
    }
}
