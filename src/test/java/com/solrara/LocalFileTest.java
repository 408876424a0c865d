/*
 * Exercises the offline web-file path and the list page cache. Content URIs whose first segment
 * joins a version and a host, such as "1.0.home.store.example", are opened through the
 * ContentResolver. The resolver serves files fetched from ShopBackend, caches them under
 * sDatadir/wbcache and records each version in the application's RMS map. HtmlCacheManager
 * downloads a page or saves given HTML on its own worker and reports to listeners registered under
 * a url key. setUp leaves every test with a running backend and a map freshly built by the launch
 * screen; the helpers compare served text with the backend's files under stubs/files.
 */
package com.solrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.WebResourceResponse;

import com.solrara.application.CommonApplication;
import com.solrara.cache.HtmlCacheManager;
import com.solrara.cache.HtmlCacheManager.HtmlCacheListener;
import com.solrara.cache.HtmlCacheManager.HtmlCacheResult;
import com.solrara.stub.ShopBackend;
import com.solrara.taoke.activity.LaunchActivity;
import com.solrara.taoke.application.WuyouApplication;
import com.solrara.util.CacheUtils;
import com.solrara.util.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Offline web files: the local file provider reached through the ContentResolver, and the list
 * page cache, against the stand-in's files.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileTest {

    /**
     * The path's first segment is "<version>.<host>", followed by the file path; a segment of
     * "1.0.home.store.example" asks for version 1.0 of that host.
     */
    private static final String URI = "content://com.solrara.hybrid.localfile/";
    /**
     * Key of the page in the RMS map; the launch run in setUp gives it version "1.0".
     */
    private static final String PAGE_URL = "http://home.store.example/index.html";

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // Started before the launch screen runs, so every test and the launch itself find the
        // backend up.
        ShopBackend.start();
        mContext = RuntimeEnvironment.getApplication();
        // A first run: no saved map, so the launch's InitRunnable builds it from assets.
        WuyouApplication.setRmsMap(null);
        // Building the launcher activity through setup runs its start-up work, which fills the RMS
        // map that setRmsMap(null) just cleared.
        final Activity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The boolean result is ignored: if the launch does not finish within 5 s, the failure
        // shows up in the later map assertions instead.
        Screens.waitFor(5000, () -> launch.isFinishing());
    }

    @Test
    public void homeUrlIsFetchedCachedAndServed() throws Exception {
        // Before any fetch, the map built at start-up already lists the page at 1.0.
        assertEquals("1.0", WuyouApplication.getRmsMap().get(PAGE_URL).getVersion());

        assertEquals(standIn("index.html"), open(Constant.DomainConstant.HOME_URL));

        // A request for a host without a path is cached as a file named after the host alone.
        assertTrue(new File(CommonApplication.sDatadir + "/wbcache/home.store.example").isFile());
        // The map entry added for that request is keyed by the bare host URL and holds version
        // "1".
        assertEquals("1", WuyouApplication.getRmsMap().get("http://home.store.example").getVersion());
    }

    @Test
    public void newerVersionFetchesAgainAndUpdatesMap() throws Exception {
        // The first fetch at 1.0 creates the cache file; overwriting it with "stale" makes a
        // served cached copy tell apart from a fresh fetch.
        open(URI + "1.0.home.store.example/index.html");
        File cached = cachedPage();
        Files.write(cached.toPath(), "stale".getBytes());

        // 2.0 after 1.0 counts as newer: the request fetches again in the foreground, so the
        // backend text replaces "stale".
        assertEquals(standIn("index.html"), open(URI + "2.0.home.store.example/index.html"));
        assertEquals("2.0", WuyouApplication.getRmsMap().get(PAGE_URL).getVersion());
    }

    @Test
    public void newerVersionOfFolderFetchesAgain() throws Exception {
        open(URI + "1.0.home.store.example/");
        // The same rule for a host-only request, whose cache file is named by the host.
        Files.write(new File(CommonApplication.sDatadir + "/wbcache/home.store.example").toPath(),
                "stale".getBytes());

        assertEquals(standIn("index.html"), open(URI + "2.0.home.store.example/"));
    }

    @Test
    public void slightlyNewerVersionServesCacheAndFetchesInBackground() throws Exception {
        open(URI + "1.0.home.store.example/index.html");
        final File cached = cachedPage();
        Files.write(cached.toPath(), "stale".getBytes());

        // Holds the AsyncTask's background work until the file has been served.
        PausedExecutorService background = new PausedExecutorService();
        // With the AsyncTask executor replaced, background fetches wait until runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(background);

        // 1.1 after 1.0 serves the cached "stale" text at once instead of fetching first.
        assertEquals("stale", open(URI + "1.1.home.store.example/index.html"));
        // Exactly one background task is queued by that request; running it performs the deferred
        // fetch.
        assertEquals(1, background.runAll());
        // After that fetch, the map holds 1.1 and the cache file holds the backend's page again.
        assertEquals("1.1", WuyouApplication.getRmsMap().get(PAGE_URL).getVersion());
        assertEquals(standIn("index.html"), read(cached));
    }

    @Test
    public void olderVersionKeepsCachedFile() throws Exception {
        // Caching at 2.0 first, then asking for 1.0, checks the older-version path.
        open(URI + "2.0.home.store.example/index.html");
        Files.write(cachedPage().toPath(), "cached".getBytes());

        // An older version neither fetches nor lowers the map entry, so "cached" is served and 2.0
        // stays.
        assertEquals("cached", open(URI + "1.0.home.store.example/index.html"));
        assertEquals("2.0", WuyouApplication.getRmsMap().get(PAGE_URL).getVersion());
    }

    @Test
    public void parentSegmentIsRefused() throws Exception {
        try {
            // The ".." segment would climb out of "x" into "css"; the provider must refuse it.
            open(URI + "1.0.home.store.example/x/../css/home.css");
            fail("a .. path was served");
        } catch (FileNotFoundException expected) {
            // Refused by the provider itself, before any fetch; a failed fetch ends in
            // ContentProvider's own "No files supported" instead.
            assertTrue(expected.getMessage().startsWith("Invalid path"));
        }
    }

    @Test
    public void listPageIsDownloadedToListCacheAndListenerCalled() throws Exception {
        // Downloads the page under url key "home" and waits for the listener's result.
        HtmlCacheResult result = download(PAGE_URL, "home");

        assertTrue(result.result);
        // A completed download is stored as the regular list cache entry, not a temporary one.
        assertFalse(result.isTemp);
        WebResourceResponse cached = HtmlCacheManager.getListCacheByUrlKey("home");
        assertEquals(standIn("index.html"), read(cached.getData()));
    }

    @Test
    public void missingPageReportsFailureAndCachesNothing() throws Exception {
        // The backend has no missing.html, so the download must report failure.
        HtmlCacheResult result = download("http://home.store.example/missing.html", "missing");

        assertFalse(result.result);
        // A failed download leaves no list cache entry under its key.
        assertNull(HtmlCacheManager.getListCacheByUrlKey("missing"));
    }

    /**
     * Resets the singleton, initialises it for this test's application, registers a listener under
     * key, starts getCacheFile and blocks until onHttpCacheResult reports.
     */
    private HtmlCacheResult download(String url, String key) throws Exception {
        // init may run once per process; each test's application gets its own manager.
        ReflectionHelpers.setStaticField(HtmlCacheManager.class, "sInstance", null);
        HtmlCacheManager.init(mContext);
        // One-element array so the listener, running on another thread, can hand back the result;
        // the latch's await makes its write visible here.
        final HtmlCacheResult[] got = new HtmlCacheResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        HtmlCacheManager.getInstance().registerListener(key, new HtmlCacheListener() {
            @Override
            public void onHttpCacheResult(String urlKey, String url, HtmlCacheResult result) {
                got[0] = result;
                done.countDown();
            }

            @Override
            public void onJsCacheResult(String urlKey, String url, HtmlCacheResult result) {
            }
        });
        // The result arrives through the listener registered under the same key.
        HtmlCacheManager.getInstance().getCacheFile(url, key, false);
        // Fails the test if no result comes within 10 s, instead of returning null.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return got[0];
    }

    /**
     * A file's cache name is the host and path joined with a dot.
     */
    private File cachedPage() {
        return new File(CommonApplication.sDatadir + "/wbcache/home.store.example.index.html");
    }

    private String open(String uri) throws Exception {
        // Opens the URI read-only, which makes the provider fetch or serve the cached copy.
        ParcelFileDescriptor fd = mContext.getContentResolver().openFileDescriptor(Uri.parse(uri), "r");
        // Read through the descriptor itself: Robolectric's ParcelFileDescriptor.close needs
        // java.io opened to it, which this JVM does not do.
        return read(new FileInputStream(fd.getFileDescriptor()));
    }

    /**
     * Backend files are read relative to the test's working directory.
     */
    private static String standIn(String path) throws Exception {
        return read(new File("stubs/files/home.store.example/" + path));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Reads the whole stream as UTF-8 and always closes it, even when reading fails.
     */
    private static String read(InputStream in) throws Exception {
        try {
            byte[] buf = new byte[8192];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n;
            // read returns -1 at end of stream; the loop stops there, since 0 is returned only for
            // an empty buffer.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    @Test
    public void savedHtmlCodeIsWrittenEvenAfterACollection() throws Exception {
        // The same reset and init as download, so this test gets its own manager bound to the
        // current application.
        ReflectionHelpers.setStaticField(HtmlCacheManager.class, "sInstance", null);
        HtmlCacheManager.init(mContext);
        HtmlCacheManager manager = HtmlCacheManager.getInstance();
        final CountDownLatch done = new CountDownLatch(1);
        manager.registerListener("saved", new HtmlCacheListener() {
            @Override
            public void onHttpCacheResult(String urlKey, String url, HtmlCacheResult result) {
            }

            @Override
            public void onJsCacheResult(String urlKey, String url, HtmlCacheResult result) {
                // saveHtmlCode reports through onJsCacheResult, so the latch is counted down
                // there.
                done.countDown();
            }
        });
        // Holding the queue keeps the worker from taking the request until a collection has run.
        synchronized (ReflectionHelpers.getField(manager, "mRequests")) {
            // Called while this thread holds the queue's lock; the worker cannot take the new
            // request until the block ends.
            manager.saveHtmlCode(true, "saved", "<html>saved</html>");
            // The probe's referent is reachable only weakly, so its clearing shows that a
            // collection has run; at most 20 gc calls are tried.
            WeakReference<Object> probe = new WeakReference<Object>(new Object());
            for (int i = 0; i < 20 && probe.get() != null; i++) {
                System.gc();
            }
        }
        // After the lock is released, the worker must still write the HTML despite the collection.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("<html>saved</html>", read(HtmlCacheManager.getListCacheByUrlKey("saved").getData()));
    }

    @Test
    public void clearingTheHomeCacheWithoutWebViewCacheDoesNothing() {
        // Precondition: no WebView cache database exists, so the clearing has nothing to act on.
        assertFalse(mContext.getDatabasePath("webviewCache.db").exists());

        // The test passes if this returns without throwing.
        CacheUtils.clearHomeCache(mContext, PAGE_URL);
    }
}
