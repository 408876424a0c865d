/*
 * Shows images in ImageViews by checking an in-memory LruCache, then (on a pool thread) a
 * DiskLruCache, then the network. displayImage tags the view with the url, shows any memory hit at
 * once, and otherwise queues an ImageRef. loadPic fills the ImageRef's bitmap, hands a downloaded
 * bitmap to a separate thread that saves it to both caches, and posts the ImageRef to a Handler.
 * The handler sets the picture only if the view's tag still equals the ref's url, so a view
 * rebound to another url keeps its newer picture. The single instance is made by from() on the
 * main thread, where the Handler field is created.
 */
package com.solrara.imagecache.lrucache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.solrara.util.PicUtils;
import com.solrara.util.StringUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Loads images from memory, disk or network and shows them in image views.
 */
public class ImageManagerLru {
	/**
	 * 这句可以用来做为标识。
	 */
	private String TAG = ImageManagerLru.class.getSimpleName();

	/**
	 * Created lazily by from(), which throws on any thread but the main one, so creation never
	 * races.
	 */
	private static ImageManagerLru imageManager = null;

	private static WuyouApplication mApplication;

	private LruCache<String, Bitmap> mMemoryCache;

	private DiskLruCache mDiskCache;

	/**
	 * 1024 * 1024 * 150 = 157,286,400 bytes.
	 */
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 150; // 150MB

	private static final String DISK_CACHE_SUBDIR = "imgcache";

	private static final int MSG_REQUEST = 1;

	private static final int MSG_REPLY = 2;

	private static final int MSG_STOP = 3;

	/**
	 * Core pool size. With the unbounded LinkedBlockingDeque, extra tasks queue instead of
	 * starting threads, so the pool stays at 16 despite the maximum of 32.
	 */
	private static final int REMOTE_NUMBERS = 16;

	private ExecutorService pools = null;

	private ImageManagerLru(final Context context) {
		// TIP: 可以根据不同手机的内存情况对缓存大小进行设置.
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Use 1/8th of the memory class (capped at 32MB) for this memory cache.
		if (memClass > 32) {
			// For example, a memory class of 64 becomes 32, giving a 4 MB cache, while 24 stays as
			// is and gives 3 MB.
			memClass = 32;
		}
		// Bytes, matching sizeOf: 1024 * 1024 * 32 / 8 = 4,194,304 at the cap.
		int memCacheSize = 1024 * 1024 * memClass / 8;
		mMemoryCache = new LruCache<String, Bitmap>(memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Weighs each entry by its pixel bytes; a 100x100 RGB_565 bitmap has 200 row
				// bytes, so it counts as 20,000.
				return value.getRowBytes() * value.getHeight();
			}
		};

		File cacheDir = DiskLruCache.getDiskCacheDir(context,
				DISK_CACHE_SUBDIR);
		mDiskCache = DiskLruCache.openCache(context, cacheDir, DISK_CACHE_SIZE);

		pools = new ThreadPoolExecutor(REMOTE_NUMBERS, REMOTE_NUMBERS * 2, 60,
				TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(),
				new InefficiencyThreadFactory());
	}

	public static ImageManagerLru from(Context context) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// The Handler field is bound to the looper of the thread that builds the instance, so
			// building off the main thread would run replies there.
			throw new RuntimeException("Cannot instantiate outside UI thread.");
		}
		if (mApplication == null) {
			mApplication = (WuyouApplication) context.getApplicationContext();
		}
		if (imageManager == null) {
			imageManager = new ImageManagerLru(mApplication);
		}
		return imageManager;
	}

	public void displayImage(ImageView imageView, String url, int resId,
			int position, boolean isAnim) {

		try {
			if (imageView == null) {
				Log.d(TAG, "imageView" + imageView);
				return;
			}
			if (StringUtils.isEmpty(url)) {// null
				Log.d(TAG, " url null");
				// A recycled view keeps nothing of the previous url's picture.
				imageView.setTag(null);
				if (resId != 0) {
					imageView.setImageResource(resId);
				}
				return;
			}
			// A view already bound to this url is left alone so it is not reloaded; a failed
			// download clears the tag so the url can be retried.
			if (imageView.getTag() != null
					&& imageView.getTag().toString().equals(url)) {
				Log.d(TAG, " url equal");
				return;
			}
			imageView.setTag(url);
			Bitmap bitmap = mMemoryCache.get(url); // Search in
													// memory cache
			if (bitmap != null) { // Found in memory cache
				Log.d(TAG, "get from mem !!!!!!!!!!!!!!");
				// The cache holds the unrounded bitmap, so rounding is redone on each memory hit,
				// and a hit is never animated.
				setImageBitmap(imageView, PicUtils.getRoundedCornerBitmap(bitmap), false);
				return;
			} else if (resId != 0) {
				// The placeholder shows until the handler replaces it.
				imageView.setImageResource(resId);
			}

			// This path only gates the request when null; loadPic looks images up by url.
			String filePath = FileUtils.urlToFilePath(mApplication
					.getCacheDir().toString(), url);

			if (filePath != null) {
				ImageRef ref = new ImageRef(imageView, url, filePath, resId,
						isAnim);
				// position is passed on but sendRequest ignores it.
				sendRequest(ref, position);
			} else
				Log.d(TAG, "filePath null !!!!!!!!!!!!!!");
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}

	}

	private void sendRequest(ImageRef imageRef, int position) {
		ThreadFromRunnable r = new ThreadFromRunnable();
		r.imageRef = imageRef;
		pools.submit(r);
	}

	/**
	 * Runs on a pool thread and always ends by posting the ImageRef, even with a null bitmap after
	 * a failed download.
	 */
	public void loadPic(ImageRef imageRef) {
		Log.d(TAG, "loadPic !!!");
		Bitmap bitmap = null;
		String url = imageRef.url;

		if (!StringUtils.isEmpty(url)) {
			bitmap = mDiskCache.get(url);

			if (bitmap != null) {
				// ImageRefs built by displayImage keep width and height at 0, so their disk hits
				// are not copied into the memory cache.
				if (imageRef.width != 0 && imageRef.height != 0) {
					if (mMemoryCache.get(url) == null) {
						mMemoryCache.put(url, bitmap);
					}
				}
			} else {
				try {
					// loadByteArrayFromNetwork 中超时后如有失败，返回
					byte[] data = loadByteArrayFromNetwork(url, imageRef);
					Log.d(TAG, "get from net !!!!!!!!!!!!!!");
					if (data != null) {
						// RGB_565 uses two bytes per pixel, half of ARGB_8888, at the cost of
						// transparency.
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inSampleSize = 1;
						opt.inPurgeable = true; // 图片缓冲内存
						opt.inInputShareable = true; // 共享图片缓冲内存
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						opt.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length, opt);
						if (bitmap != null && url != null) {
							// Saving runs on its own thread so the reply below is not held up by
							// disk writes.
							SaveImageRunnable r = new SaveImageRunnable();
							r.bitmap = bitmap;
							r.url = url;
							new Thread(r).start();
						}
					}
				} catch (Exception e) {
					Log.d(TAG, "", e);
				} catch (OutOfMemoryError e) {
					Log.d(TAG, "", e);
				}

			}
			if (mImageManagerHandler != null) {
				imageRef.bitmap = bitmap;
				Message message = mImageManagerHandler.obtainMessage(MSG_REPLY,
						imageRef);
				mImageManagerHandler.sendMessage(message);
			}
		}
	}

	private Handler mImageManagerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_REQUEST:
					break;
				
				case MSG_REPLY:
					try {
						if (msg.obj != null && msg.obj instanceof ImageRef) {
							if (msg.obj != null) {
								ImageRef imageRef = (ImageRef) msg.obj;
								Bitmap bitmap = imageRef.bitmap;
								// Compares against the view's current tag so a view recycled to
								// another url does not get this older picture.
								if (imageRef.url.equals((String) imageRef.imageView
										.getTag())) {
									ImageManagerLru.this.setImageBitmap(imageRef.imageView, PicUtils.getRoundedCornerBitmap(bitmap), imageRef.isAnim);
								}
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "", e);
					} catch (OutOfMemoryError e) {
						Log.e(TAG, "", e);
					}
					break;
				}
			}
		}
	};

	/**
	 * Carries a request from displayImage to loadPic and its decoded bitmap back to the handler.
	 */
	class ImageRef {
		ImageView imageView;
		String url;
		String filePath;
		int resId;
		int width = 0;
		int height = 0;
		boolean isScaleWidth;
		Bitmap bitmap;
		boolean isAnim = true;

		ImageRef(ImageView imageView, String url, String filePath, int resId,
				int width, int height) {
			this.imageView = imageView;
			this.url = url;
			this.filePath = filePath;
			this.resId = resId;
			this.width = width;
			this.height = height;
		}

		ImageRef(ImageView imageView, String url, String filePath, int resId,
				boolean isAnim) {
			this.imageView = imageView;
			this.url = url;
			this.filePath = filePath;
			this.resId = resId;
			this.isAnim = isAnim;
		}
	}
	
	/**
	 * 动画显示图片
	 * @param imageView
	 * @param bitmap
	 * @param isTran
	 */
	private void setImageBitmap(ImageView imageView, Bitmap bitmap, boolean isTran){
		if(isTran){
			// Replaces the animation's own duration with 1000 ms.
			Animation anim = AnimationUtils.loadAnimation(mApplication, R.anim.launcher_enter);
			anim.setDuration(1000);
			imageView.startAnimation(anim);
		}
		imageView.setImageBitmap(bitmap);
	}

	private byte[] loadByteArrayFromNetwork(String url, ImageRef imageRef) {
		byte[] bytes = null;
		try {
			Thread.sleep(1);
			HttpResponse response = mApplication.getAppApi().getRawResponse(url);
			HttpEntity entity = response.getEntity();
			bytes = EntityUtils.toByteArray(entity);
		} catch (Exception e) {
			Log.e(TAG, "", e);
			// Clearing the tag lets a later displayImage with the same url retry instead of being
			// skipped; a view already rebound to another url keeps its tag.
			if (url.equals(imageRef.imageView.getTag())) {
				imageRef.imageView.setTag(null);
			}
		}
		return bytes;
	}

	/**
	 * Pool task that runs loadPic for one ImageRef.
	 */
	public class ThreadFromRunnable implements Runnable {
		ImageRef imageRef;

		@Override
		public void run() {
			loadPic(imageRef);
		}
	}

	public class SaveImageRunnable implements Runnable {
		Bitmap bitmap;
		String url;

		@Override
		public void run() {
			// Writes to disk first, then to memory, so a later memory miss can still find the
			// image on disk.
			mDiskCache.put(url, bitmap);
			mMemoryCache.put(url, bitmap);
		}
	}

	private static class InefficiencyThreadFactory implements ThreadFactory {

		/**
		 * Starts at 1, so threads are named "Imageloader #1", "Imageloader #2" and so on.
		 */
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "Imageloader #"
					+ mCount.getAndIncrement());
			// MIN_PRIORITY + 1 is 2, keeping loaders below the default priority of 5 so they yield
			// to the UI thread.
			thread.setPriority(Thread.MIN_PRIORITY + 1);
			return thread;
		}

	}

}
