/*
 * Loads remote images into ImageViews through three tiers: an in-memory LruCache keyed by url, a
 * DiskLruCache, and finally the app's HTTP API, with loads run as tasks on a cached thread pool.
 * displayImage tags each view with its url, and the main-thread handler later applies a bitmap
 * only if that tag still matches. lock(), unlock(), restore() and setLoadLimit() share the
 * mAllowLoad and firstLoad flags, the position window and the lock monitor, which gate when queued
 * tasks load. The single instance must first be obtained through from() on the UI thread, because
 * the constructor reads resources through the application it stores.
 */
package com.solrara.imagecache.lrucache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorvotra.pkg.R;
import com.solrara.taoke.application.WuyouApplication;
import com.solrara.util.FileUtils;
import com.solrara.util.ImeiMd5;
import com.solrara.util.PicUtils;
import com.solrara.util.StringUtils;

import java.io.File;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class ImageManagerLruCustom {

    private static final String DISK_CACHE_SUBDIR = "imgcache";
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 150; //磁盘的缓存大小为150M
    /**
     * Only MSG_REPLY is sent and handled in this class.
     */
    private static final int MSG_REQUEST = 1;	private static final int MSG_REPLY = 2; private static final int MSG_STOP = 3;
    private String TAG = "ImageManagerLru";
    private static WuyouApplication myapp;
    private static ImageManagerLruCustom imageManager;
    private Stack<ImageRef> mImageQueue = new Stack<ImageRef>();
    private Handler mImageLoaderHandler;
    public LruCache<String, Bitmap> mMemoryCache;
    public DiskLruCache mDiskCache;
    private Drawable mDrawable;
    private boolean mImageLoaderIdle = true;
    private boolean isFromNet = true;
    /**
     * Monitor on which loader tasks wait while loading is disabled; every notifyAll on it wakes
     * all parked tasks at once.
     */
    private Object lock = new Object(); // 获取下载请求锁  
    private ExecutorService pools = null; 
    	
    private boolean mAllowLoad = true;  
    private boolean firstLoad = true;  
    private int mStartLoadLimit = 0;  
    private int mStopLoadLimit = 0;  
    /**
     * Re-enables loading and sets firstLoad again, so woken and later tasks load regardless of the
     * position window until lock() is called.
     */
    public void restore() {  
        mAllowLoad = true;  
        firstLoad = true;  
        synchronized (lock) {  
            lock.notifyAll();  
        }  
    }  
    /**
     * Pauses loading and clears firstLoad; tasks that start afterwards park in run() until
     * unlock() or restore().
     */
    public void lock() {  
        mAllowLoad = false;  
        firstLoad = false;  
    }  
    /**
     * Unlike restore(), firstLoad stays false, so after this only tasks with no position or a
     * position inside the window load.
     */
    public void unlock() {  
        mAllowLoad = true;  
        synchronized (lock) {  
            lock.notifyAll();  
        }  
    }  
    /**
     * The window is inclusive at both ends and starts as 0..0; a reversed pair such as (10, 5) is
     * ignored and the previous window stays.
     */
    public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {  
        if (startLoadLimit > stopLoadLimit) {  
        } else {  
            mStartLoadLimit = startLoadLimit;  
            mStopLoadLimit = stopLoadLimit;  
        }  
    }  
    
    private ImageManagerLruCustom(final Context context, String uniqueName) {
        // Set up the Memory Cache
        int memCacheSize = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        if (memCacheSize > 32) memCacheSize = 32;
        memCacheSize *= 1024;
        mMemoryCache = new LruCache<String, Bitmap>(memCacheSize) {
            @Override  
            protected int sizeOf(String key, Bitmap bitmap) { 
                // Each entry is weighed in kilobytes of pixel bytes, row bytes times height, so a
                // 100x100 ARGB_8888 bitmap counts 39.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024; 
            } 
        };

        // Set up the Disk Cache
        File diskCacheDir = DiskLruCache.getDiskCacheDir(context, DISK_CACHE_SUBDIR, uniqueName);
        Log.d(TAG, "cacheDir = " + diskCacheDir.getAbsolutePath());
        mDiskCache = DiskLruCache.openCache(context, diskCacheDir, DISK_CACHE_SIZE);
        
        pools = Executors.newCachedThreadPool();  
        // myapp must already be set here, which from() does before calling this constructor.
        mDrawable = myapp.getResources().getDrawable(R.drawable.item_default);
    }
    
    /**
     * The UI-thread check also matters because the mImageManagerHandler initializer binds to the
     * looper of the constructing thread, so replies reach views on the main thread. Later calls
     * reuse the first instance and ignore their context.
     */
    public static ImageManagerLruCustom from(Context context) {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new RuntimeException("Cannot instantiate outside UI thread.");

        if (myapp == null)
            myapp = (WuyouApplication) context.getApplicationContext();

        if (imageManager == null)
            imageManager = new ImageManagerLruCustom(myapp, FileUtils.getStoragePath());
        
        return imageManager;
    }
    
    /***********************************
     * 渲染图像
     **/
    public void displayImage(ImageView imageView, String url, int resId, int position, boolean isAnim) {
        try {
        	Log.d(TAG, "url=" + url + "  mMemoryCache " +(mMemoryCache.get(url)!= null?true:false));
            
            if (imageView == null) {
            	Log.d(TAG, "imageView" + ((imageView == null)? null : null));
                return;
            }
            if (StringUtils.isEmpty(url)) {
            	Log.d(TAG, " url null");
                return ;
            }
            // A view already tagged with this url has a load pending or done, so repeating the
            // call does not queue a duplicate task.
            if (imageView.getTag() != null && imageView.getTag().toString().equals(url)) {
            	Log.d(TAG, " url equal");
                return ;
            }
            // The tag is set before any lookup so the handler can later tell whether the view has
            // since been rebound to another url.
            imageView.setTag(url);
            Bitmap bitmap = null;
            if ((bitmap = mMemoryCache.get(url)) != null) {
            	Log.d(TAG, "get from mem !!!!!!!!!!!!!!");
                setImageBitmap(imageView, PicUtils.getRoundedCornerBitmap(bitmap), false);
                return;
            }         
            
            // The placeholder resource is shown only on a memory miss and only when resId is
            // nonzero; the view otherwise keeps what it showed.
            if (resId != 0) {
                imageView.setImageResource(resId);
            }
            String filePath = urlToFilePath(url);
            // urlToFilePath returns null only when the url has no '.', so such urls are never
            // queued.
            if (filePath != null) {
            	queueImage(new ImageRef(imageView, url, filePath, resId, isAnim), position);
            } else {
            	Log.d(TAG, "filePath null !!!!!!!!!!!!!!");
            }
        }
        catch (Exception e) {
        	Log.d(TAG, "", e);
        }
    }
    
    /*********************************************************************
     * 将图片加载请求提交到线程池
     ***********************************************************************************/
    public void queueImage(ImageRef imageRef, int position) {
        try {
        	sendRequest(imageRef, position);
        } catch (Exception e) {
        	Log.d(TAG, "", e);
        }
    }
    
    
    // 下载请求  
    private void sendRequest(ImageRef imageRef, int position) {  
        // One task is created per call, and the cached pool can start a new thread for each, so
        // many parked tasks may exist while loading is locked.
        ThreadFromRunnable t = new ThreadFromRunnable();  
        t.imageRef = imageRef;  
        // 65535 表示没有列表位置
        if (position != 65535) {
            t.mPosition = position;
        }
        pools.submit(t);  
    }
    
    public class ThreadFromRunnable implements Runnable {  
        ImageRef imageRef;
        Integer mPosition;

        @Override
        public void run() {  
            Log.d(TAG, "mAllowLoad = " + mAllowLoad + "  firstLoad + " + firstLoad + "  mPosition " + mPosition);
            Log.d(TAG, "mStopLoadLimit = " + mStopLoadLimit + "  mStartLoadLimit + " + mStartLoadLimit);
            // A task that sees loading disabled parks on lock until unlock() or restore() calls
            // notifyAll(); the flag is checked while holding lock, so a wake-up between check and
            // wait is not lost. An interrupted wait falls through and the flags below decide
            // whether to load anyway.
            synchronized (lock) {  
                if (!mAllowLoad) {  
                	Log.d(TAG, "prepare to load");  
                	try {  
                        lock.wait();  
                    } catch (InterruptedException e) {  
                    	Log.e(TAG, "", e);
                    }  
                }  
            }  
              
            Log.d(TAG,"thread notify!!!  mAllowLoad = " + mAllowLoad + "  firstLoad + " + firstLoad + "  mPosition " + mPosition);
            Log.d(TAG, "thread notify!!!  mStopLoadLimit = " + mStopLoadLimit + "  mStartLoadLimit + " + mStartLoadLimit);
            Log.d(TAG, "mAllowLoad && firstLoad" + (mAllowLoad && firstLoad));
            Log.d(TAG, "mAllowLoad && mPosition <= mStopLoadLimit && mPosition >= mStartLoadLimit"
                    + (mAllowLoad && (mPosition == null || mPosition.intValue() <= mStopLoadLimit && mPosition.intValue() >= mStartLoadLimit)));
            // A woken task does not wait again: if mAllowLoad is still false here, both branches
            // are skipped and the task ends without loading.
            if (mAllowLoad && firstLoad ) {  
                loadPic(imageRef);  
                synchronized (lock) {  
                    lock.notifyAll();  
                }  
            }  
            // Runs after the firstLoad branch too, so while both hold the same image is loaded
            // twice; mPosition stays null when sendRequest got 65535, and such a task is not held
            // to the position window.
            if (mAllowLoad && (mPosition == null || mPosition.intValue() <= mStopLoadLimit && mPosition.intValue() >= mStartLoadLimit)) {
                loadPic(imageRef);
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }  
    }
    
    public void loadPic(ImageRef imageRef) {
    	Log.d(TAG, "loadPic !!!");
    	Bitmap bmp = null;
        String url = imageRef.url;
        if (StringUtils.isEmpty(url)) {
            return;
        }
        
        // A disk hit goes to memory under a different key when a target size is set, for example
        // "a.jpg" with 100x200 is stored as "a.jpg100200", while displayImage looks up the plain
        // url.
        if ((bmp = mDiskCache.get(url)) != null) {
        	Log.d(TAG, "get from disk !!!!!!!!!!!!!!");
            if (imageRef.width != 0 && imageRef.height != 0) {
                // The get-before-put keeps an entry already in memory instead of replacing it.
                if (mMemoryCache.get(url + imageRef.width + imageRef.height) == null) 
                	mMemoryCache.put(url + imageRef.width + imageRef.height, bmp);
            }
            else { //得到原始图片
                if (mMemoryCache.get(url) == null) 
                	mMemoryCache.put(url, bmp);
            }
        }
        else {
            byte[] data;
			try { 
	            data = loadByteArrayFromNetwork(url, imageRef);
	            Log.d(TAG, "get from net !!!!!!!!!!!!!!");
	            if (data != null) {
	                BitmapFactory.Options opt = new BitmapFactory.Options();
	                opt.inSampleSize = 1;           
	                opt.inPurgeable = true;
	                opt.inInputShareable = true;
	                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
	                opt.inJustDecodeBounds = false;
	                // decodeByteArray returns null for undecodable data; bmp then stays null and
	                // nothing is cached, but a reply is still posted below.
	                bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
	                if (imageRef.width != 0 && imageRef.height != 0) { //创建新的图片
	                	bmp = ThumbnailUtils.extractThumbnail(bmp, imageRef.width, imageRef.height, 2);
	                }
	            	// Even a resized bitmap is cached under the plain url, in both caches.
	            	if (bmp != null && url != null) {
                        mDiskCache.put(url, bmp);
	            		mMemoryCache.put(url, bmp);
	            		isFromNet = true;
	                }
	            }
			} catch (Exception e) {
				Log.d(TAG, "", e);
			} catch (OutOfMemoryError e) {
				Log.d(TAG, "", e);
			}
        }
		// A reply is posted on every path that gets past the empty-url check, including failures,
		// with imageRef.bitmap possibly null.
		if (mImageManagerHandler != null) {
			imageRef.bitmap = bmp;
			Message msg = mImageManagerHandler.obtainMessage(ImageManagerLruCustom.MSG_REPLY, imageRef);
			mImageManagerHandler.sendMessage(msg);					
		}	
    }

    private Handler mImageManagerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) { 
            if (msg != null)
                switch (msg.what) {
	                case MSG_REPLY :
		                try {
		                	// The instanceof test already excludes null, so the second test adds
		                	// nothing.
		                	if (msg.obj instanceof ImageRef && msg.obj != null) {
		                		ImageRef imageRef = (ImageRef)msg.obj;
		                		Bitmap bitmap = imageRef.bitmap;
				                // Comparing with the current tag drops results for views that were
				                // recycled to another url while this load ran.
				                if (imageRef.url.equals((String)imageRef.imageView.getTag())) {
				                	setImageBitmap(imageRef.imageView, PicUtils.getRoundedCornerBitmap(bitmap), imageRef.isAnim);
				                	isFromNet = false;
				                }
		                	}
		                }
		                catch (Exception e) { Log.e(TAG,"", e);}
		            	break;
	            }
            // Reset after any message, handled or not.
            mImageLoaderIdle = true;
        }
    };
    
    /***
     * 设置图片，isTran 为 true 时播放进入动画
     */
    private void setImageBitmap(ImageView imageView, Bitmap bitmap,boolean isTran)
    {
    	// The animation is restarted on each call with isTran true; memory hits in displayImage
    	// always pass false.
    	if (isTran) {
			Animation anim =  AnimationUtils.loadAnimation(myapp, R.anim.launcher_enter);
			anim.setDuration(1000);						
			imageView.startAnimation(anim);
		}
    	imageView.setImageBitmap(bitmap);
    }
    
	/**
	 * Returns null when the request or the entity read throws; loadPic then skips decoding.
	 */
	private byte[] loadByteArrayFromNetwork(String url, ImageRef imageRef) {
		
		byte[] bytes = null;
		
		try {									
			HttpResponse response = myapp.getAppApi().getRawResponse(url);					
			HttpEntity entity = response.getEntity();										
			bytes =  EntityUtils.toByteArray(entity);	
		} catch (Exception e) {
			Log.e(TAG,"", e);
			// Clearing the tag lets displayImage request this url again, because the equality
			// check against the tag no longer matches; a view already rebound to another url
			// keeps its tag.
			if (url.equals(imageRef.imageView.getTag()))
				imageRef.imageView.setTag(null);	//加载失败时能再次加载该图片
		}
		return bytes;
	}

    public String urlToFilePath(String url) {
        int dot = url.lastIndexOf('.');
        if (dot == -1) return null;
        StringBuilder name = new StringBuilder();
        name.append(myapp.getCacheDir().toString());
        name.append('/');
        name.append(ImeiMd5.getImeiMd5(url));
        name.append(url.substring(dot));
        return name.toString();
    }
    
    /**
     * Only this stack is cleared; tasks already submitted to the pool keep running.
     */
    public void stop() {        
		mImageQueue.clear();
    }
	
    /***************************************************************************************************
     * 存储一组图片信息的类的定义处
     *************************************************************************************************************/
    class ImageRef {
        /**
         * Carries one request from displayImage through the pool task to the handler; bitmap is
         * filled by loadPic just before the reply is posted.
         */
        ImageView imageView;
        String url;
        String filePath;
        Bitmap bitmap;
        /**
         * Width and height of 0 mean the full decoded image is kept and cached under the plain
         * url; both nonzero ask for a thumbnail of that size.
         */
        int width = 0;
        int height = 0;
        int resId;
        boolean isScaleWidth;
        boolean isAnim = true;
        
        /**
         * Keeps isAnim at its default of true, so results built this way animate when applied.
         */
        ImageRef(ImageView imageView, String url, String filePath, int resId, int width, int height) {
            this.imageView = imageView;
            this.url = url;
            this.filePath = filePath;
            this.resId = resId;
            this.width = width;
            this.height = height;
            
        }
        /**
         * The constructor used by displayImage; it leaves width and height at 0.
         */
        ImageRef(ImageView imageView, String url, String filePath, int resId,boolean isAnim) {
            this.imageView = imageView;          
            this.url = url;
            this.filePath = filePath;
            this.resId = resId;
            this.isAnim = isAnim;
        }
    }
}
