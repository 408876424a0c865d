/*
 * Robolectric tests for the image loaders and PicUtils. Before each test the static singletons of
 * both image managers are cleared by reflection, so from(context) builds a manager bound to that
 * test's application. Loads finish off the main thread, so tests poll width() through
 * Screens.waitFor; served gives the width of the file the server sends for the same URL. Some
 * tests reach private members, such as the managers' task pool, the ImageRef constructor and
 * loadPic, by reflection. Others drive ImageCacheLoader through a subclass callback, the
 * ImageLoaderUtils connection pool from a helper thread, and the media path helpers through a
 * shadowed ContentResolver.
 */
package com.solrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.bean.GoodsBean;
import com.solrara.imagecache.lrucache.DiskLruCache;
import com.solrara.imagecache.lrucache.ImageManagerLru;
import com.solrara.imagecache.lrucache.ImageManagerLruCustom;
import com.solrara.stub.ShopBackend;
import com.solrara.taoke.adapter.GoodsCacheAdapter;
import com.solrara.util.FileUtils;
import com.solrara.util.ImageCacheLoader;
import com.solrara.util.ImageLoaderUtils;
import com.solrara.util.ImeiMd5;
import com.solrara.util.PicUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The image loaders fetch a picture from the stand-in once, keep it on disk and show it from
 * there the next time. The file on disk is then replaced by a 17x17 picture, so a 17 px picture
 * can only have come from disk. Also the cache loader's task slots, the connections of missing
 * pictures, and PicUtils' thumbnail and media path helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadersTest {

    @Before
    public void startBackend() {
        // Started before every test so the picture URLs resolve.
        ShopBackend.start();
        // Each test's application gets its own image managers.
        ReflectionHelpers.setStaticField(ImageManagerLru.class, "mApplication", null);
        ReflectionHelpers.setStaticField(ImageManagerLru.class, "imageManager", null);
        ReflectionHelpers.setStaticField(ImageManagerLruCustom.class, "myapp", null);
        ReflectionHelpers.setStaticField(ImageManagerLruCustom.class, "imageManager", null);
    }

    /**
     * Returns -1 when the view is hidden or shows no bitmap; that can never match a real width, so
     * a wait keeps going.
     */
    private static int width(ImageView view) {
        if (view.getVisibility() == View.VISIBLE && view.getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
        }
        return -1;
    }

    /** The width of the stand-in's picture at url. */
    private static int served(String url) throws Exception {
        return ImageIO.read(new File("stubs/files/" + url.substring("http://".length()))).getWidth();
    }

    private static void writeSmallPng(File file) throws Exception {
        // ImageIO.write returns false when it finds no PNG writer, so the assertion catches a file
        // that was never written.
        assertTrue(ImageIO.write(new BufferedImage(17, 17, BufferedImage.TYPE_INT_RGB), "png", file));
    }

    /**
     * A one-item GoodsCacheAdapter inflates the row with a FrameLayout as the parent, so layout
     * params apply.
     */
    private static View goodsRow(Context context, String picUrl) {
        GoodsBean bean = new GoodsBean();
        bean.setTitle("Linen shirt");
        bean.setPrice("59.90");
        bean.setCoupon_price("29.90");
        bean.setPic_url(picUrl);
        ArrayList<GoodsBean> list = new ArrayList<GoodsBean>();
        list.add(bean);
        return new GoodsCacheAdapter(context, list).getView(0, null, new FrameLayout(context));
    }

    @Test
    public void goodsRowPictureComesFromNetworkThenFromDisk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String url = "http://img.shop.example/pic/c1.png";

        View row = goodsRow(context, url);
        final ImageView first = (ImageView) row.findViewById(R.id.goods_pic_imageview);
        // A match with the served width shows the picture came over the network on this first
        // load.
        assertTrue(Screens.waitFor(10000, () -> width(first) == served(url)));
        // The coupon price 29.90 is shown without decimals.
        assertEquals("￥29", ((TextView) row.findViewById(R.id.goods_nowprice_textview)).getText().toString());
        // The discount is coupon over list price times ten, 29.90 / 59.90 × 10 = 4.991, shown with
        // two decimals as 4.99.
        assertEquals("4.99折", ((TextView) row.findViewById(R.id.goods_discount_textview)).getText().toString());

        // getRealPath maps the URL to the file the download was saved in.
        File cached = new File(ImageLoaderUtils.getInstance().getRealPath(Uri.parse(url)));
        assertTrue(cached.exists());
        // Overwriting the file with the 17 px picture marks the disk copy.
        writeSmallPng(cached);

        // A new row from a new adapter has to look the picture up again.
        final ImageView second = (ImageView) goodsRow(context, url).findViewById(R.id.goods_pic_imageview);
        assertTrue(Screens.waitFor(10000, () -> width(second) == 17));
    }

    @Test
    public void lruManagerKeepsPictureUnderItsMd5AndReadsItBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String url = "http://img.shop.example/pic/c2.png";
        ImageManagerLruCustom manager = ImageManagerLruCustom.from(context);

        final ImageView first = new ImageView(context);
        manager.displayImage(first, url, R.drawable.item_default, 0, false);
        assertTrue(Screens.waitFor(10000, () -> width(first) == served(url)));

        // The disk file is named "cache_" plus the MD5 of the URL, inside the imgcache directory
        // under the storage path.
        File cached = new File(DiskLruCache.getDiskCacheDir(context, "imgcache", FileUtils.getStoragePath()),
                "cache_" + ImeiMd5.getImeiMd5(url));
        assertTrue(cached.exists());
        writeSmallPng(cached);
        // As after a restart: nothing in memory.
        manager.mMemoryCache.evictAll();

        final ImageView second = new ImageView(context);
        manager.displayImage(second, url, R.drawable.item_default, 0, false);
        assertTrue(Screens.waitFor(10000, () -> width(second) == 17));
    }

    @Test
    public void lruManagerMemoryCacheKeepsAnOrdinaryPicture() {
        ImageManagerLruCustom manager = ImageManagerLruCustom.from(RuntimeEnvironment.getApplication());
        // A 100 by 100 ARGB_8888 bitmap takes 40,000 bytes; the entry must still be there right
        // after the put.
        manager.mMemoryCache.put("p", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertNotNull(manager.mMemoryCache.get("p"));
    }

    @Test
    public void lruManagerTasksEndCleanlyWithOrWithoutAListPosition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageManagerLruCustom manager = ImageManagerLruCustom.from(context);
        manager.mMemoryCache.evictAll();
        final List<Throwable> failures = new CopyOnWriteArrayList<Throwable>();
        // A single-thread pool whose afterExecute calls get on each task, so an exception thrown
        // inside a task is rethrown there and its cause recorded.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
            @Override
            protected void afterExecute(Runnable task, Throwable t) {
                try {
                    ((Future<?>) task).get();
                } catch (Exception e) {
                    failures.add(e.getCause());
                }
            }
        };
        // The manager's own pool is kept and put back in finally, so other tests get the original.
        Object pools = ReflectionHelpers.getField(manager, "pools");
        ReflectionHelpers.setField(manager, "pools", pool);
        try {
            final ImageView listed = new ImageView(context);
            final ImageView alone = new ImageView(context);
            // Position 0 is a list position; the next call uses the value the comment marks as
            // none.
            manager.displayImage(listed, "http://img.shop.example/pic/c3.png", 0, 0, false);
            // 65535: no list position
            manager.displayImage(alone, "http://img.shop.example/pic/c4.png", 0, 65535, false);
            // shutdown lets the queued tasks run, and awaitTermination returns true only if both
            // end within 10 s.
            pool.shutdown();
            assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
            // The list of failures prints as "[]" only when it is empty, and otherwise shows every
            // cause.
            assertEquals("[]", failures.toString());
            // The task with no list position must still put its picture on the view.
            assertTrue(Screens.waitFor(10000, () -> width(alone) == served("http://img.shop.example/pic/c4.png")));
        } finally {
            ReflectionHelpers.setField(manager, "pools", pools);
        }
    }

    /**
     * True when some WAITING thread has a frame in ImageManagerLruCustom$ThreadFromRunnable,
     * meaning a load task is blocked.
     */
    private static boolean lruTaskParked() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : entry.getValue()) {
                if (entry.getKey().getState() == Thread.State.WAITING
                        && frame.getClassName().endsWith("ImageManagerLruCustom$ThreadFromRunnable")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void lruManagerRestoreWakesALoadHeldByLock() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String url = "http://img.shop.example/pic/c5.png";
        ImageManagerLruCustom manager = ImageManagerLruCustom.from(context);
        manager.mMemoryCache.evictAll();
        // Locking before the display makes the new load task block instead of fetching.
        manager.lock();
        final ImageView view = new ImageView(context);
        manager.displayImage(view, url, 0, 0, false);
        // Waiting for the parked thread ensures restore runs after the task is blocked, not
        // before.
        assertTrue(Screens.waitFor(5000, () -> lruTaskParked()));

        // restore must wake the blocked task, which then fetches the picture and shows it.
        manager.restore();
        assertTrue(Screens.waitFor(10000, () -> width(view) == served(url)));
    }

    /** An older load of the view fails after the view was given url; the view still shows url. */
    private static void olderFailedLoadKeepsNewerUrl(Object manager, LruCache<?, ?> memory) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String url = "http://img.shop.example/pic/c6.png";
        memory.evictAll();
        final ImageView view = new ImageView(context);
        // Called by reflection so the same steps work for both manager classes, which have
        // different types but the same member names.
        ReflectionHelpers.callInstanceMethod(manager, "displayImage", ClassParameter.from(ImageView.class, view),
                ClassParameter.from(String.class, url), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false));

        // ImageRef is an inner class, so its constructor takes the enclosing manager first.
        Class<?> refType = Class.forName(manager.getClass().getName() + "$ImageRef");
        // The older ref targets the same view, with a URL whose host cannot be resolved, so its
        // load fails.
        Object older = ReflectionHelpers.callConstructor(refType, ClassParameter.from(manager.getClass(), manager),
                ClassParameter.from(ImageView.class, view), ClassParameter.from(String.class, "http://nohost.invalid/old.png"),
                ClassParameter.from(String.class, ""), ClassParameter.from(int.class, 0),
                ClassParameter.from(boolean.class, false));
        // loadPic runs the failing load after the view was given url; the view must keep showing
        // url's picture.
        ReflectionHelpers.callInstanceMethod(manager, "loadPic", ClassParameter.from(refType, older));

        assertTrue(Screens.waitFor(10000, () -> width(view) == served(url)));
    }

    @Test
    public void failedOlderLoadLeavesTheViewsNewerUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageManagerLru lru = ImageManagerLru.from(context);
        // ImageManagerLru's memory cache is private and is read by reflection; the custom manager
        // exposes mMemoryCache directly.
        olderFailedLoadKeepsNewerUrl(lru, (LruCache<?, ?>) ReflectionHelpers.getField(lru, "mMemoryCache"));
        ImageManagerLruCustom custom = ImageManagerLruCustom.from(context);
        olderFailedLoadKeepsNewerUrl(custom, custom.mMemoryCache);
    }

    @Test
    public void cacheLoaderLoadsNewPositionsAfterClearCache() throws Exception {
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "loader.png");
        writeSmallPng(pic);
        final List<Integer> loaded = new ArrayList<Integer>();
        // handleCallback records only positions whose load succeeded.
        ImageCacheLoader loader = new ImageCacheLoader(3, 1, false, false) {
            @Override
            protected void handleCallback(Bitmap bm, String path, int position, Object tag, ImageState state) {
                if (state == ImageState.Success) {
                    loaded.add(position);
                }
            }
        };
        // Cleared while position 0 is still loading: the main looper has not run yet.
        for (int i = 0; i < 3; i++) {
            loader.loadBitmap(pic.getPath(), false, null, i);
        }
        // clearCache runs while the loads for positions 0 to 2 are still pending on the main
        // looper.
        loader.clearCache();
        // Three new positions fill the cache and a fourth evicts one of them.
        for (int i = 10; i < 14; i++) {
            loader.loadBitmap(pic.getPath(), false, null, i);
        }
        // Position 13 loading shows the loader still takes new positions after the clear and the
        // eviction.
        assertTrue(Screens.waitFor(10000, () -> loaded.contains(13)));
    }

    @Test
    public void missingPicturesHandTheirConnectionsBack() throws Exception {
        final ImageLoaderUtils loader = ImageLoaderUtils.getInstance();
        // The pool lends two connections per host; a third 404 only gets one if the first came back.
        Thread requests = new Thread(() -> {
            for (int i = 0; i < 3; i++) {
                loader.requestResources(Uri.parse("http://img.shop.example/pic/missing" + i + ".png"));
            }
        });
        // As a daemon, a blocked thread does not keep the JVM alive after the test.
        requests.setDaemon(true);
        requests.start();
        requests.join(10000);
        // A live thread after 10 s means the third request is still waiting for a connection.
        assertFalse(requests.isAlive());
    }

    @Test
    public void failedThumbnailIsNullNotTheLastOne() throws Exception {
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumb.png");
        writeSmallPng(pic);
        // Choice 0 gives a size, so the 17 px picture is resized and returned as bytes.
        assertNotNull(PicUtils.getResizedImageByte(pic.getPath(), PicUtils.getPicResize(0)));
        // No size for an unknown choice: the call fails.
        assertNull(PicUtils.getResizedImageByte(pic.getPath(), PicUtils.getPicResize(9)));
    }

    /** The answer to a path query, a row with the path or none. */
    private static class MediaRow extends BaseCursor {
        /**
         * A single DATA column holding the file path, which is the column the path lookup asks
         * for.
         */
        final MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });

        MediaRow(String path) {
            // A null path leaves the cursor empty, so moveToFirst returns false.
            if (path != null) {
                rows.addRow(new Object[] { path });
            }
        }

        /**
         * Only these members are passed on to the MatrixCursor; isClosed lets the test check that
         * PicUtils closed the cursor.
         */
        @Override public int getColumnIndexOrThrow(String name) { return rows.getColumnIndexOrThrow(name); }
        @Override public boolean moveToFirst() { return rows.moveToFirst(); }
        @Override public String getString(int column) { return rows.getString(column); }
        @Override public void close() { rows.close(); }
        @Override public boolean isClosed() { return rows.isClosed(); }
    }

    @Test
    public void mediaPathClosesItsCursorAndImagesAreDeletedFromAnyContext() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The host's own media store keeps no paths, so a store without provider answers here.
        Uri uri = Uri.parse("content://pictures.example/images/7");
        File pic = new File(context.getCacheDir(), "media.png");
        writeSmallPng(pic);

        MediaRow row = new MediaRow(pic.getPath());
        // The shadow resolver returns this cursor for any query on uri.
        shadowOf(context.getContentResolver()).setCursor(uri, row);
        // The path comes from the DATA column of the first row.
        assertEquals(pic.getPath(), PicUtils.getMediaRealPath(context, uri));
        assertTrue(row.isClosed());
        MediaRow none = new MediaRow(null);
        shadowOf(context.getContentResolver()).setCursor(uri, none);
        // With no row the lookup gives null, and the cursor must still be closed.
        assertNull(PicUtils.getMediaRealPath(context, uri));
        assertTrue(none.isClosed());

        // deleteImage reads the path through a fresh cursor, because the earlier ones are closed.
        shadowOf(context.getContentResolver()).setCursor(uri, new MediaRow(pic.getPath()));
        PicUtils.deleteImage(context, uri);
        // The file is deleted from disk as well as from the resolver.
        assertFalse(pic.exists());
        // getDeletedUris records each URI passed to delete on the resolver.
        assertEquals(uri, shadowOf(context.getContentResolver()).getDeletedUris().get(0));
    }
}
