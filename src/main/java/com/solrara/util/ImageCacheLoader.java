/*
 * Keeps a bounded map of image holders keyed by list position and fills them with bitmaps through
 * a fixed pool of background tasks, reporting each change to the handleCallback hook. loadBitmap
 * reuses or evicts a holder, marks it InValidate and calls continueLoading, which hands the next
 * InValidate holder to a free task slot. Each finished task stores its result in onPostExecute and
 * calls continueLoading again, so loading runs as a chain. When the map is full, eviction drops
 * the holder at the end of the tracked key range farthest from the requested position. Network
 * images are fetched into the ImageLoaderUtils disk cache first and then decoded from there.
 */
package com.solrara.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

/**
 * 直接用回调，集成了取回资源文件的逻辑
 * 
 */
public class ImageCacheLoader
{
    public static enum ImageState {
        InValidate, Loading, Success, Error
    }

    /**
     * One cache slot: its map key equals position, path names the image currently wanted there,
     * and bitmap is only ever set together with state Success in onPostExecute.
     */
    public static class BitmapHolder
    {
        public Bitmap bitmap;
        public String path;
        public int position;
        public boolean isNetwork;
        public WeakReference<Object> imageViewReference;
        public ImageState imageState = ImageState.InValidate;

        /**
         * Recycles the bitmap and clears every field; used when a holder is taken over for a new
         * position or a different url, so any view still drawing the old bitmap must have dropped
         * it.
         */
        public void reset()
        {
            if (bitmap != null)
            {
                bitmap.recycle();
                bitmap = null;
            }
            path = null;
            position = -1;
            isNetwork = false;
            imageViewReference = null;
            imageState = ImageState.InValidate;
        }

        /**
         * Unlike reset, keeps path, position and the view reference, so the holder stays wanted
         * for the same image and scanOne can hand it out again.
         */
        public void invalidate()
        {
            if (bitmap != null)
            {
                bitmap.recycle();
                bitmap = null;
            }
            imageState = ImageState.InValidate;
        }
    }

    /** The max size */
    private final int mMaxSize;

    /** the lruCache */
    private final LinkedHashMap<Integer, BitmapHolder> mMap;

    /** the images desired format. */
    private final boolean mIsRectangle;

    /** if is a big image. */
    private final boolean mIsBigImage;

    /** the task pool */
    private final BitmapTask[] mTaskPool;
    
    /**
     * Lowest and highest keys in mMap, used by getEmptyHolder to choose which holder to evict; -1
     * means no position has been stored yet.
     */
    private int mMaxPosition = -1 ;
    
    private int mMinPosition = -1 ;

    /** if this object has destoryed. */
    private boolean mHasDestroyed;

    /**
     * maxThreadNum fixes the number of task slots tracked in mTaskPool; maxSize is the number of
     * holders kept before getEmptyHolder starts evicting.
     */
    public ImageCacheLoader(int maxSize, int maxThreadNum, boolean isRectangle,
            boolean isBigImage)
    {
        mMaxSize = maxSize;
        // Access order (third argument true) makes get and put move an entry to the end, so
        // iteration, and thus scanOne, starts from the least recently touched holder.
        mMap = new LinkedHashMap<Integer, BitmapHolder>(0, 0.75f, true);
        mIsRectangle = isRectangle;
        mIsBigImage = isBigImage;
        mTaskPool = new BitmapTask[maxThreadNum];
    }

    /**
     * Cancels running tasks before recycling bitmaps. A task still in onPostExecute would find no
     * holder and recycle its own result. The position range starts unset again.
     */
    public void clearCache()
    {
        for (BitmapTask task : mTaskPool)
        {
            cancelTask(task);
        }
        Iterator<Entry<Integer, BitmapHolder>> iterator = mMap.entrySet()
                .iterator();
        while (iterator.hasNext())
        {
            Entry<Integer, BitmapHolder> entry = iterator.next();
            entry.getValue().reset();
        }
        mMap.clear();
        mMaxPosition = -1;
        mMinPosition = -1;
    }

    /**
     * Cancels a task if not null.
     * 
     * @param task
     *            The task.
     */
    private void cancelTask(AsyncTask task)
    {
        if (task != null )
        {
            task.cancel(true);
        }
    }

    /**
     * Unlike clearCache, sets mHasDestroyed so later loadBitmap calls with a non-empty url do
     * nothing, and leaves the position range as it was.
     */
    public void destory()
    {
        for (BitmapTask task : mTaskPool)
        {
            cancelTask(task);
        }

        mHasDestroyed = true;
        Iterator<Entry<Integer, BitmapHolder>> iterator = mMap.entrySet()
                .iterator();
        while (iterator.hasNext())
        {
            Entry<Integer, BitmapHolder> entry = iterator.next();
            entry.getValue().reset();
        }
        mMap.clear();
    }

    /**
     * loadBitmap from the network. If the isNetwork param is true, the url is a
     * uri
     * 
     * @param url
     *            the path of the image.
     * @param isNetwork
     *            the image whather is from network or sdcard.
     * @param tag
     */
    public void loadBitmap(final String url, final boolean isNetwork,
            final Object tag, final int position)
    {
        Log.d("cache", "url = " + url);
        // An empty or null url is reported at once as Success with a null bitmap, without touching
        // the map or starting a task.
        if (TextUtils.isEmpty(url))
        {
            handleCallback(null, url, position, tag, ImageState.Success);
        } else {
            if (!mHasDestroyed)
            {
                // 先查找，如果存在则判断是否需要重新加载或者是等待读取。
                BitmapHolder holder = mMap.remove(position);
                // The entry was removed above and is put back below, which moves it to the end of
                // access order; with no holder here one is created or evicted, and reset clears
                // what an evicted holder still held.
                if (holder == null)
                {
                    holder = getEmptyHolder(position);
                    holder.reset();
                } else {
                    // A different url at the same position drops the old bitmap; the same url
                    // keeps it, so a finished image comes back without reloading.
                    if (!url.equals(holder.path))
                    {
                        holder.reset();
                    }
                }
                holder.position = position;
                holder.path = url;
                holder.isNetwork = isNetwork;
                holder.imageViewReference = new WeakReference<Object>(tag);

                putHolderToCache(position, holder);
                // Hit: the stored bitmap is reported and no task is started.
                if (holder.bitmap != null
                        && holder.imageState == ImageState.Success)
                {
                    handleCallback(holder.bitmap, holder.path, holder.position,
                            holder.imageViewReference.get(), holder.imageState);
                } else {
                    // 要不是等待，要不是执行
                    holder.invalidate();
                    // invalidate returns the holder to InValidate even when it was Error or a task
                    // is already loading the same path, so continueLoading may start it again; a
                    // duplicate result is recycled in onPostExecute. This callback always carries
                    // a null bitmap and state InValidate.
                    handleCallback(holder.bitmap, holder.path, holder.position,
                            holder.imageViewReference.get(), holder.imageState);
                    continueLoading();
                }
            }
        }
    }

    /**
     * 分发回调
     * 
     * @param bm
     * @param path
     * @param position
     * @param tag
     * @param imageState
     */
    protected void handleCallback(Bitmap bm, String path, int position,
            Object tag, ImageState imageState)
    {
    }

    /**
     * putHolderToCache
     * @param position
     * @param holder
     */
    private void putHolderToCache(int position , BitmapHolder holder)
    {
        // Widens the tracked range to include position; both ends start at the first position
        // stored. Example: with range 5..7, putting 3 sets the minimum to 3 and putting 9 sets the
        // maximum to 9.
        mMap.put(position, holder);
        if(mMaxPosition == -1) {
            mMaxPosition = position;
        }
        if(mMinPosition == -1) {
            mMinPosition = position;
        }
        if( position < mMinPosition ) {
            mMinPosition = position ;
        } else  if( position > mMaxPosition ) {
            mMaxPosition = position ;
        }
    }
    
    /**
     * Below capacity returns a fresh holder; at capacity removes an existing holder from the map
     * and returns it for reuse. Example: maxSize 3 with keys 5, 6, 7: position 8 evicts 5, and
     * position 4 evicts 7.
     */
    private BitmapHolder getEmptyHolder(int position)
    {
        BitmapHolder holder = null;
        if (mMap.size() < mMaxSize)
        {
            holder = new BitmapHolder();
        } else {
            String keys = "";
            Iterator<Entry<Integer, BitmapHolder>> iterator = mMap.entrySet().iterator();
            while (iterator.hasNext())
            {
                Entry<Integer, BitmapHolder> entry = iterator.next();
                keys += entry.getKey()+",";
            }
            if(position < mMinPosition) {
                return removeMaxPosition();
            }  else if( position > mMaxPosition ) {
                return removeMinPosition();
            } else {
                // Position inside the range: whichever of the max and min keys comes first in
                // access order is evicted, that is the one touched less recently.
                iterator = mMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<Integer, BitmapHolder> entry = iterator.next();
                    if(entry.getKey() == mMaxPosition) {
                        return removeMaxPosition();
                    }  else if( entry.getKey() == mMinPosition  ) {
                        return removeMinPosition();
                    }
                }
            }
        }
        return holder;
    }
    
    /**
     * Throws while the range is unset; otherwise removes the highest key and rescans the rest for
     * the new highest, which becomes Integer.MIN_VALUE rather than -1 if the map is left empty.
     */
    private  BitmapHolder removeMaxPosition()
    {
        if (mMaxPosition == -1)
        {
            throw new IllegalArgumentException("mMaxPosition = -1" );
        }
        int newPosition = Integer.MIN_VALUE;
        BitmapHolder holder = mMap.remove(mMaxPosition);
        Iterator<Entry<Integer, BitmapHolder>> iterator = mMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<Integer, BitmapHolder> entry = iterator.next();
            if (entry.getKey() > newPosition )
            {
                newPosition = entry.getKey();
            }
        }
        mMaxPosition = newPosition;
        return holder ;
    }
    
    /**
     * Mirror of removeMaxPosition for the lowest key; Integer.MAX_VALUE is left when nothing
     * remains.
     */
    private BitmapHolder removeMinPosition()
    {
        
        if (mMinPosition == -1)
        {
            throw new IllegalArgumentException("mMinPosition = -1" );
        }
        int newPosition = Integer.MAX_VALUE;
        BitmapHolder holder = mMap.remove(mMinPosition);
        Iterator<Entry<Integer, BitmapHolder>> iterator = mMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<Integer, BitmapHolder> entry = iterator.next();
            if (entry.getKey() < newPosition )
            {
                newPosition = entry.getKey();
            }
        }
        mMinPosition = newPosition;
        return holder ;
    }

    /**
     * continueLoading
     */
    protected void continueLoading()
    {
        // A slot is free when empty, finished or cancelled; the loop returns at the first free
        // slot for which scanOne finds nothing, since later slots would find nothing either.
        int count = mTaskPool.length;
        for (int i = 0; i < count; i++)
        {
            BitmapHolder bitmapHolder = null;
            BitmapTask task = mTaskPool[i];
            // A cancelled task never reaches onPostExecute, so its slot is free as well.
            if (task == null || task.isFinished() || task.isCancelled())
            {
                // 轮寻扫描在缓存里需要载入的图片
                bitmapHolder = scanOne();
                if (bitmapHolder == null)
                {
                    return;
                } else {
                    // Marked Loading before the next slot is filled, so scanOne does not hand out
                    // this holder again within the same loop.
                    bitmapHolder.imageState = ImageState.Loading;
                    // The task copies path and position now; the holder may be reset for another
                    // url before the task ends, which onPostExecute checks.
                    task = new BitmapTask(bitmapHolder.path,
                            bitmapHolder.position, bitmapHolder.isNetwork,
                            mIsRectangle, mIsBigImage);
                    mTaskPool[i] = task;
                    task.execute();
                }
            }
        }
    }

    /**
     * @return the first invalidate bitmapHolder.
     */
    private BitmapHolder scanOne()
    {
        // Returns the first holder in access order with no bitmap and state InValidate, so the
        // least recently touched pending holders load first; Error and Loading holders are
        // skipped.
        Iterator<Entry<Integer, BitmapHolder>> iterator = mMap.entrySet()
                .iterator();
        while (iterator.hasNext())
        {
            Entry<Integer, BitmapHolder> entry = iterator.next();
            BitmapHolder bitmapHolder = entry.getValue();
            if (bitmapHolder.bitmap == null
                    && bitmapHolder.imageState == ImageState.InValidate)
            {
                return bitmapHolder;
            }
        }
        return null;
    }

    /**
     * One background load. Its result is applied on the main thread in onPostExecute, where
     * mIsFinished is set to tell continueLoading the slot can be reused.
     */
    private class BitmapTask extends AsyncTask<Void, Void, Bitmap>
    {
        private final String path;
        private final int position;
        private final boolean isNetwork;
        private final boolean isRectangle;
        private final boolean isBigImage;

        private boolean mIsFinished = false;

        public BitmapTask(String path, int position, boolean isNetwork,
                boolean isRectangle, boolean isBigImage)
        {
            this.path = path;
            this.position = position;
            this.isNetwork = isNetwork;
            this.isRectangle = isRectangle;
            this.isBigImage = isBigImage;
        }

        /**
         * @return the mIsFinished
         */
        public boolean isFinished()
        {
            return mIsFinished;
        }

    
        @Override
        protected Bitmap doInBackground(Void... params)
        {
            Bitmap bitmap = null;
            try
            {
                // Local files are decoded straight from path; network images are first made
                // present in the disk cache, then decoded from the cached file.
                if (!isNetwork)
                {
                    Log.d("cache", "load bitmap just decodeBitmap");
                    bitmap = decodeBitmap(path, isRectangle, isBigImage);
                } else {
                    Log.d("cache", "load bitmap from network");
                    ImageLoaderUtils imageLoaderUtils = ImageLoaderUtils
                            .getInstance();

                    Log.d("cache", "this.path " + path);
                    Uri uri = Uri.parse(path);
                    // A missing cache file triggers a blocking download to disk; the second exists
                    // check catches a failed download and leaves bitmap null.
                    if (!imageLoaderUtils.exists(uri))
                    {
                        Log.d("cache", "imageLoaderUtils.exists(uri");
                        imageLoaderUtils.requestResources(uri);
                    }

                    if (imageLoaderUtils.exists(uri))
                    {
                        String realPath = imageLoaderUtils.getRealPath(uri);
                        bitmap = decodeBitmap(realPath, isRectangle, isBigImage);
                    }
                }
            } catch (Exception e)
            {
                // Any failure, including getInstance throwing before ImageLoaderUtils.setInstance
                // has run, yields null, which onPostExecute records as Error.
                Log.e("cache", "",
                        e);
            }
            return bitmap;
        }

        private Bitmap decodeBitmap(String path, boolean isRectangle,
                boolean isBigImage)
        {
            Bitmap bitmap;
            // isBigImage selects 640*480 = 307200 or 320*160 = 51200 as the third argument of the
            // PicUtils call.
            int maxPixels = isBigImage ? 640 * 480 : 320 * 160;
            if (isRectangle)
            {
                bitmap = PicUtils.makeRectangleBitmap(path, -1, maxPixels);
            } else
            {
                bitmap = PicUtils.makeNormalBitmap(path, -1, maxPixels);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            mIsFinished = true;
            // 判断传入bitmap是否有效，例如同一个位置已更换了图片
            BitmapHolder bitmapHolder = mMap.get(position);
            if (bitmapHolder == null)
            {
                // Holder evicted: no slot owns the result, so it is recycled.
                if (bitmap != null)
                {
                    bitmap.recycle();
                }
                continueLoading();
            } else {
                if (!path.equals(bitmapHolder.path))
                {
                    if (bitmap != null)
                    {
                        bitmap.recycle();
                    }
                    // Requeues the holder for its new path, unless that path is loading or loaded.
                    if (bitmapHolder.imageState != ImageState.Loading
                            && bitmapHolder.imageState != ImageState.Success)
                    {
                        bitmapHolder.imageState = ImageState.InValidate;
                    }
                } else {
                    // A bitmap already present for the same path means the url was loaded twice;
                    // the first result is kept and this one recycled.
                    if (bitmapHolder.bitmap != null)
                    {
                        if (bitmap != null)
                        {
                            bitmap.recycle();
                        }
                    } else {
                        // A null result becomes Error, which scanOne skips until loadBitmap is
                        // called for this position again.
                        if (bitmap == null)
                        {
                            bitmapHolder.imageState = ImageState.Error;
                        } else {
                            bitmapHolder.bitmap = bitmap;
                            bitmapHolder.imageState = ImageState.Success;
                        }
                    }
                }
                // Reports the holder's current state, which after a path change belongs to the new
                // url rather than this task's.
                handleCallback(bitmapHolder.bitmap, bitmapHolder.path,
                        bitmapHolder.position, bitmapHolder.imageViewReference.get(),
                        bitmapHolder.imageState);
              continueLoading();
            }
        }

    }
}
