/*
 * Keeps an access-ordered map from file name to file and a running byte total. Both are rebuilt on
 * opening from the folder's files, sorted oldest-modified first. get and put look up a key by its
 * prefixed MD5 name. put writes a PNG, adds its length, then removes entries from the least
 * recently accessed end until the total fits. All map work happens under the instance lock.
 */
package com.solrara.imagecache.lrucache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.solrara.util.ImeiMd5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps kept as files in one folder, named by the MD5 of their key; when the folder passes its
 * size, the least recently used files are removed.
 */
public class DiskLruCache {

    private static final String TAG = "DiskLruCache";
    private static final String CACHE_FILENAME_PREFIX = "cache_";

    private final File mCacheDir;
    private final long mMaxCacheByteSize;
    /**
     * The true third argument orders iteration least recently accessed first, and get counts as an
     * access; flushCache relies on this order.
     */
    private final Map<String, File> mLinkedHashMap = new LinkedHashMap<String, File>(32, 0.75f, true);
    private long mCacheByteSize = 0;

    private DiskLruCache(File cacheDir, long maxByteSize) {
        mCacheDir = cacheDir;
        mMaxCacheByteSize = maxByteSize;
        File[] files = cacheDir.listFiles();
        // Sorting by modification time before inserting makes the oldest files the first to go
        // after a restart.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
            }
        });
        for (File file : files) {
            // Only files with the prefix enter the map, so other files in the folder are neither
            // counted nor deleted.
            if (file.getName().startsWith(CACHE_FILENAME_PREFIX)) {
                mLinkedHashMap.put(file.getName(), file);
                mCacheByteSize += file.length();
            }
        }
    }

    /**
     * Opens the cache in cacheDir, creating the folder; null when it cannot be written.
     */
    public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (cacheDir.isDirectory() && cacheDir.canWrite()) {
            return new DiskLruCache(cacheDir, maxByteSize);
        }
        return null;
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        return new File(context.getCacheDir(), uniqueName);
    }

    public static File getDiskCacheDir(Context context, String uniqueName, String subName) {
        return new File(getDiskCacheDir(context, uniqueName), subName);
    }

    public synchronized Bitmap get(String key) {
        File file = mLinkedHashMap.get(createFileName(key));
        // A file removed outside the cache keeps its map entry, and this returns null for it.
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public synchronized void put(String key, Bitmap bitmap) {
        String name = createFileName(key);
        // An existing entry is left as it is, so putting a new bitmap under a key already used
        // does not replace its file.
        if (bitmap == null || mLinkedHashMap.containsKey(name)) {
            return;
        }
        File file = new File(mCacheDir, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the encoder ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "", e);
            return;
        }
        mLinkedHashMap.put(name, file);
        mCacheByteSize += file.length();
        flushCache();
    }

    private void flushCache() {
        Iterator<Map.Entry<String, File>> it = mLinkedHashMap.entrySet().iterator();
        // Example: with a limit of 1000 bytes, a total of 1200 and eldest files of 150 and 100
        // bytes, both go and the total ends at 950; the new file is last in order, so it goes only
        // if it alone passes the limit.
        while (mCacheByteSize > mMaxCacheByteSize && it.hasNext()) {
            File eldest = it.next().getValue();
            // The length is read before the delete, since a deleted file reports 0.
            mCacheByteSize -= eldest.length();
            eldest.delete();
            it.remove();
        }
    }

    private static String createFileName(String key) {
        return CACHE_FILENAME_PREFIX + ImeiMd5.getImeiMd5(key);
    }
}
