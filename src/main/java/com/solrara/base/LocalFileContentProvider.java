/*
 * Content provider that serves cached web resources from local files and decides from version
 * numbers whether to fetch them again. openFile turns the URI path into a key, rejects any path
 * with a '..' segment and asks cacheResourceFile for the local file. cacheResourceFile derives the
 * remote path and cache path through CacheUtils and passes them to downloadHtmlPage or
 * downloadSource. Those compare the requested version with the one stored in the shared map from
 * WuyouApplication.getRmsMap, then download synchronously, asynchronously or not at all. Home-page
 * and tab-update downloads call the static helpers directly; the query, insert, update, delete and
 * getType operations throw.
 */
package com.solrara.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.solrara.bean.HtmlUpdateBean;
import com.solrara.taoke.application.WuyouApplication;
import com.solrara.util.CacheUtils;
import com.solrara.util.UrlUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * @desc 缓存服务器拉取的文件，供首页和招聘使用
 */
public class LocalFileContentProvider extends ContentProvider{

    public static final String TAG = "LocalCache";
    // 本地缓存的URL
    public static final String URI_PREFIX = "content://com.solrara.hybrid.localfile";
    public static final String WBCACHE = "wbcache/";

    public LocalFileContentProvider() {
    }

    /**
     * Nothing to prepare; returning true tells the system the provider loaded.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        // 去掉路径开头的 "/"
        // getPath() starts with "/", so substring(1) removes it; for "/a/b.js" the key is
        // "a/b.js".
        String fullUrl = uri.getPath().substring(1);

        Log.d(TAG, "fullUrl = " + fullUrl);
        // Any '..' segment, split on / or \, ends the request with FileNotFoundException before a
        // cache path is built from the key.
        if (hasParentSegment(fullUrl)) {
            throw new FileNotFoundException("Invalid path: " + fullUrl);
        }
        // isHtml false selects the resource branch: no .htm suffix, and the version check goes
        // through downloadSource.
        File f = cacheResourceFile(getContext(), fullUrl, false);

        // 没缓存则复用原URI
        if (f != null && f.exists()) {
            // Checked only after cacheResourceFile returns, so a file written by a synchronous
            // download counts. Otherwise the call falls to ContentProvider.openFile, whose default
            // throws FileNotFoundException.
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE);
        } else {
            return super.openFile(uri, mode);
        }
    }

    /**
     * 缓存资源文件
     * */
    public static File cacheResourceFile(Context context, String fullUrl, boolean isHtml) {
        // Returns the cache File for fullUrl whether or not it exists yet. It returns null when
        // the built path has a '..' segment or when any step throws, for example on a version that
        // Float.parseFloat rejects.
        Log.d(TAG, "cacheResourceFile fullUrl=" + fullUrl + ",isHtml=" + isHtml);
        File resultFile = null;

        try {
            // 1. 获取版本号
            String curVer = CacheUtils.getCacheVer(fullUrl);

            // 2. webPath
            String urlKey = getUrlKey(fullUrl);
            // urlKey is built from the unstripped path and httpPath from the slash-stripped one,
            // so they differ only when getUrlPath returns a path ending in '/'.
            Log.d(TAG, "cacheResourceFile curVer=" + curVer + ",urlKey=" + urlKey);
            // 3. 获取文件存储物理路径
            String sourceUrl = getWebPath(fullUrl);
            String httpPath = CacheUtils.createWebPath(sourceUrl);
            String filePath = CacheUtils.formatUrlPath(sourceUrl);
            Log.d(TAG,"cacheResourceFile filePath="+filePath);
            String cacheFilePath = CacheUtils.createCachePath(filePath);

            Log.d(TAG, "cacheResourceFile httpPath=" + httpPath + ",cacheFilePath=" + cacheFilePath);

            // 需要区分Html和Source资源
            if (isHtml) {
                // The .htm suffix keeps a page and a resource with the same URL path in separate
                // cache files.
                cacheFilePath = cacheFilePath + ".htm";
            }

            // Checked again because this path comes out of CacheUtils and is not the raw key; null
            // makes openFile fall back.
            if (hasParentSegment(cacheFilePath)) {
                Log.e(TAG, "cacheResourceFile invalid path " + cacheFilePath);
                return null;
            }

            File f = new File(cacheFilePath);
            if (isHtml) {
                // HTML 文件
                downloadHtmlPage(context, cacheFilePath, httpPath, curVer, urlKey);
            } else {
                // Source 文件
                HashMap<String, HtmlUpdateBean> rmsHashMap = WuyouApplication.getRmsMap();
                // httpPath is passed both as the remote path and as the urlKey argument, and
                // downloadSource looks up the version map by httpPath.
                downloadSource(context, cacheFilePath, httpPath, curVer, httpPath, rmsHashMap);
            }

            // Set whether or not the file exists or any download has finished; callers check
            // existence themselves.
            resultFile = f;
        } catch (Exception e) {
            Log.e(TAG, "cacheResourceFile exception" + fullUrl, e);
        }

        return resultFile;
    }

    /**
     * 获取招聘首页文件
     * */
    public static File downloadHomePage(Context context, String fullUrl, String newVersion) {
        // Works like the HTML branch of cacheResourceFile, but it takes the version from the
        // caller instead of CacheUtils.getCacheVer and has no '..' check. It returns the .htm
        // cache file, or null if an exception is caught.
        Log.d(TAG, "downloadHomePage fullUrl=" + fullUrl);
        File resultFile = null;

        try {
            // 1. 获取版本号
            String curVer = newVersion;

            // 2. webPath
            String urlKey = getUrlKey(fullUrl);
            Log.d(TAG, "downloadHomePage newVer=" + curVer + ",urlKey=" + urlKey);
            // 3. 获取文件存储物理路径
            String sourceUrl = getWebPath(fullUrl);
            String httpPath = CacheUtils.createWebPath(sourceUrl);
            String filePath=CacheUtils.formatUrlPath(sourceUrl);
            Log.d(TAG,"downloadHomePage filePath="+filePath);
            String cacheFilePath = CacheUtils.createCachePath(filePath);
            Log.d(TAG, "downloadHomePage httpPath=" + httpPath + ",cacheFilePath=" + cacheFilePath);
            cacheFilePath = cacheFilePath + ".htm";

            File f = new File(cacheFilePath);
            Log.d(TAG, "downloadHomePage start=");
            downloadHtmlPage(context, cacheFilePath, httpPath, curVer, urlKey);

            resultFile = f;
        } catch (Exception e) {
            Log.e(TAG, "cacheResourceFile exception" + fullUrl, e);
        }

        return resultFile;
    }
   

    /**
     * version is parsed first, so a non-numeric version throws to the caller. A missing file is
     * downloaded synchronously. For an existing file with a map entry under httpPath: a higher
     * stored version means no download; CacheUtils.isPriorityDownload means a synchronous
     * download; otherwise differing versions start an asynchronous one. An existing file with no
     * entry is left alone. For example, stored 1.2 and requested 1.0 skips, while stored 1.0 and
     * requested 1.2 reaches the priority check.
     */
    private static File downloadSource(Context context, String savePath, String httpPath, String version, String urlKey, HashMap<String, HtmlUpdateBean> rmsHashMap) {
        Log.d(TAG, "downloadSource savePath=" + savePath + ",httpPath=" + httpPath + ",version=" + version);

        float curVerFloat = Float.parseFloat(version);
        File file = new File(savePath);

        if (!file.exists()) {
            // 文件不存在,同步下载
            Log.d("dev_user","downloadSource 文件不存在"+savePath);
            CacheUtils.sychronizedDownCache(context, httpPath, savePath, version, urlKey);
        } else if (file.exists() && rmsHashMap.containsKey(httpPath)) {
            // 文件存在 -- 从缓存版本中获取旧数据
            Log.d(TAG, "downloadSource 文件存在");
            HtmlUpdateBean htmlBean = rmsHashMap.get(httpPath);
            float oldVer = Float.parseFloat(htmlBean.getVersion());
            Log.d(TAG, "downloadSource oldVer=" + oldVer);
            Log.d(TAG, "downloadSource 文件存在 版本号=" + oldVer + "," + curVerFloat);

            if (oldVer > curVerFloat) {
                // 缓存版本比请求版本新，不下载
            } else if (CacheUtils.isPriorityDownload(version, htmlBean.getVersion())) {
                // 必要资源，同步下载
                Log.d(TAG, "downloadSource 必要资源下载");
                CacheUtils.sychronizedDownCache(context, httpPath, savePath, version, urlKey);
            } else if (!CacheUtils.isVerEquals(version, htmlBean.getVersion())) {
                // 版本不同，异步下载新资源
                CacheUtils.asynDownCache(context, httpPath, savePath, version, urlKey);
            }
        }

        return file;
    }

    /**
     * Same shape as downloadSource, but keyed by urlKey and with no priority case. A missing file
     * is fetched asynchronously, as is an existing one whose stored version is lower. With stored
     * 2.0 and requested 2.5, 2.5 - 2.0 = 0.5 > 0, so it downloads; equal or higher stored versions
     * lead to no download.
     */
    private static File downloadHtmlPage(Context context, String savePath, String httpPath, String version, String urlKey) {
        Log.d(TAG, "downloadHtmlPage httpPath=" + httpPath + ",savePath=" + savePath);

        Log.d(TAG, "urlKey =" + urlKey);

        float curVerFloat = Float.parseFloat(version);
        File file = new File(savePath);

        HashMap<String, HtmlUpdateBean> rmsHashMap = WuyouApplication.getRmsMap();

        if (!file.exists()) {
            // 文件不存在,异步下载
            CacheUtils.asynDownCache(context, httpPath, savePath, version, urlKey);
        } else if (file.exists() && rmsHashMap.containsKey(urlKey)) {
            // 文件存在 -- 从缓存版本中获取旧数据
            Log.d(TAG, "file exists!!!");
            HtmlUpdateBean htmlBean = rmsHashMap.get(urlKey);
            float oldVer = Float.parseFloat(htmlBean.getVersion());
            Log.d(TAG, "downloadHtmlPage oldVer=" + oldVer);
            Log.d(TAG, "downloadHtmlPage curVerFloat=" + curVerFloat);

            if (oldVer > curVerFloat) {
                // 缓存版本比请求版本新，不下载
            } else if (curVerFloat - oldVer > 0) {
                // 下载新资源
                CacheUtils.asynDownCache(context, httpPath, savePath, version, urlKey);
            }
        }

        return file;
    }

    /**
     * 获取网页路径，去掉末尾的 "/"
     * @param sourceUrl 文件绝对路径
     *
     * @return 网页绝对路径
     * */
    public static String getWebPath(String sourceUrl) {
        // Only one trailing slash is removed: a path a/b/ becomes a/b, while a/b// becomes a/b/.
        String path = CacheUtils.getUrlPath(sourceUrl);

        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        return path;
    }

    /**
     * Null counts as having no parent segment. Splitting on both / and \ catches a/../b and
     * a\..\b, while names that merely contain dots, such as a..b, pass.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    private static String getUrlKey(String sourceUrl){
        String path = CacheUtils.getUrlPath(sourceUrl);
        return CacheUtils.createWebPath(path);
    }

    /**
     * Looks up the stored version by the given key in the shared map and falls back to 1.0 when
     * absent. A file with no record is therefore refreshed only by a version above 1.0.
     */
    private static float getOldCacheVersion(String httpPath) {
        Log.d(TAG, "getOldCacheVersion httpPath=" + httpPath);
        float oldVer;

        HashMap<String, HtmlUpdateBean> rmsHashMap = WuyouApplication.getRmsMap();

        if (rmsHashMap.containsKey(httpPath)) {
            HtmlUpdateBean item = rmsHashMap.get(httpPath);
            oldVer = Float.parseFloat(item.getVersion());
            Log.d(TAG, "getOldCacheVersion oldVer=" + oldVer);
        } else {
            // 缓存中不存在，初始值为1.0
            oldVer = 1.0F;
        }

        return oldVer;
    }

    /**
     * 下载tab更新文件
     * */
    public static void downloadUpdateFile(Context context, String url, String version, String id) {
        // An existing cache file is replaced synchronously only when the new version beats the
        // stored one. A missing file is downloaded synchronously when the tab has no default
        // version or the new version is higher than that default. Exceptions, including unparsable
        // versions, are logged and dropped.
        Log.d(TAG, "downloadUpdateFile url=" + url + ",version=" + version + ",id=" + id);
        try {
            String path = url.substring(url.indexOf("http://") + "http://".length());
            String sourceUrl = UrlUtils.deleteLastSlash(path);

            String httpPath = CacheUtils.createWebPath(sourceUrl);
            String fileUrl = CacheUtils.formatUrlPath(sourceUrl);
            String savePath = CacheUtils.createCachePath(fileUrl);

            Log.d(TAG, "downloadUpdateFile httpPath=" + httpPath + ",savePath=" + savePath);

            File file = new File(savePath);

            if (file.exists()) {
                // 文件存在
                float newVer = Float.parseFloat(version);
                // The stored version is looked up by the full url, not by httpPath; with no record
                // it counts as 1.0.
                float oldVer = getOldCacheVersion(url);
                if (newVer > oldVer) {
                    Log.d(TAG, "downloadUpdateFile文件存在异步下载新文件");
                    CacheUtils.sychronizedDownCache(context, httpPath, savePath, version, url);
                }
            } else {
                // 文件不存在
                String defaultVersion = getCataDefaultVersion(context, id);
                if (TextUtils.isEmpty(defaultVersion)) {
                    // 新tab页
                    Log.d(TAG, "downloadUpdateFile文件不存在异步下载新文件");
                    CacheUtils.sychronizedDownCache(context, httpPath, savePath, version, url);
                } else if (Float.parseFloat(version) > Float.parseFloat(defaultVersion)) {
                    // 网络更新最新版本号比默认版本号高
                    Log.d(TAG, "downloadUpdateFile dowload类别数据");
                    CacheUtils.sychronizedDownCache(context, httpPath, savePath, version, url);
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "downloadUpdateFile exception" + e.getMessage());
        }
    }

    /**
     * @desc 根据id获取默认版本号
     * */
    private static String getCataDefaultVersion(Context context, String cataId) throws Exception {
        String defaultVersion = "";

        if ("523".equals(cataId)) {
            Log.d(TAG, "-首页默认版本号=-" + defaultVersion);
        } else if ("526".equals(cataId)) {
            Log.d(TAG, "-招聘默认版本号=" + "-" + defaultVersion);
        }

        return defaultVersion;
    }

    /**
     * Only openFile is served; each data operation below throws UnsupportedOperationException.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }
}
