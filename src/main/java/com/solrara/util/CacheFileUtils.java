/*
 * Manages cache files under the app data root, in three folders: a temp folder, a list HTML cache
 * and a detail HTML cache. Cached files are named by the URL-encoded key, so the same key always
 * maps to the same file. A list page can be written to a ".tmp" file in the temp folder and then
 * moved into the list cache by renaming it. Before each new detail file is created, the detail
 * cache is trimmed so it does not grow without bound.
 */
package com.solrara.util;

import android.text.format.DateUtils;
import android.util.Log;

import com.solrara.application.CommonApplication;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

public class CacheFileUtils {

    public static File newTempFile() {
        return newFileInTemp("file", DateUtils.DAY_IN_MILLIS);
    }

    public static File newFileInTempForList(String urlKey) {
        File tempRoot = localTempRoot();
        if (!mkdirs(tempRoot)) {
            return null;
        }

        // URL-encoding turns characters such as "/" and "?" into escapes, so any key gives a
        // single flat file name; for example "a/b?c" becomes "a%2Fb%3Fc.tmp".
        File tempfile = new File(tempRoot, URLEncoder.encode(urlKey) + ".tmp");

        try {
            tempfile.createNewFile();
        } catch (IOException exc) {
            return null;
        }

        return tempfile;
    }

    public static File newListCacheFile(String urlKey) {
        File cacheRoot = listCacheRoot();
        if (!mkdirs(cacheRoot)) {
            return null;
        }

        // Any older copy is deleted, so the caller always gets a new empty file.
        File cacheFile = new File(cacheRoot, URLEncoder.encode(urlKey) + ".html");
        if (cacheFile.exists()) {
            cacheFile.delete();
        }

        try {
            cacheFile.createNewFile();
        } catch (IOException exc) {
            return null;
        }

        return cacheFile;
    }

    private static final int DETAIL_CACHE_LIMIT_NUM = 100;
    private static final int DETAIL_CACHE_DELETE_NUM = 20;

    /**
     * Once the detail folder holds 100 or more files, it sorts them oldest first and deletes the
     * oldest (count − 100 + 20). For example, 100 files gives 20 deletions and 105 files gives 25,
     * so 80 files remain.
     */
    private static boolean checkDetailStorage() {
        File detailCacheRoot = detailCacheRoot();
        if (detailCacheRoot.exists()) {
            File[] subFile = detailCacheRoot.listFiles();
            if (subFile.length >= DETAIL_CACHE_LIMIT_NUM) {
                Log.d("Kurt", "Need to delete " + DETAIL_CACHE_DELETE_NUM + " detail caches");
                Arrays.sort(subFile, new FilesLastModifiedComparator());
                for (int i = 0; i < subFile.length - DETAIL_CACHE_LIMIT_NUM + DETAIL_CACHE_DELETE_NUM; i++) {
                    delete(subFile[i]);
                }
            }
        }
        return false;
    }

    public static File newDetailCacheFile(String urlKey) {
        // Trimming runs before the new file is created, so the new file is never one of those
        // deleted.
        checkDetailStorage();

        File cacheRoot = detailCacheRoot();
        if (!mkdirs(cacheRoot)) {
            return null;
        }

        File cacheFile = new File(cacheRoot, URLEncoder.encode(urlKey) + ".html");
        if (cacheFile.exists()) {
            cacheFile.delete();
        }

        try {
            cacheFile.createNewFile();
        } catch (IOException exc) {
            return null;
        }

        return cacheFile;
    }

    /**
     * Orders files by last-modified time, oldest first; equal times compare as 0.
     */
    public static class FilesLastModifiedComparator implements Comparator<File> {

        @Override
        public int compare(File object1, File object2) {
            return object1.lastModified() == object2.lastModified() ? 0 : object1.lastModified() > object2.lastModified() ? 1 : -1;
        }
    }

    /**
     * Only builds the path and does not check that the file exists.
     */
    public static File getListCacheFile(String urlKey) {
        File cacheRoot = listCacheRoot();
        return new File(cacheRoot, URLEncoder.encode(urlKey) + ".html");
    }

    public static File getDetailCacheFile(String urlKey) {
        File cacheRoot = detailCacheRoot();
        return new File(cacheRoot, URLEncoder.encode(urlKey) + ".html");
    }

    public static boolean hasDetailCache(String urlKey) {
        File cacheRoot = detailCacheRoot();
        File cacheFile = new File(cacheRoot, URLEncoder.encode(urlKey) + ".html");
        return cacheFile.exists();
    }

    /**
     * Moves the ".tmp" file written through newFileInTempForList into the list cache as ".html",
     * using the same encoded key. Returns false if the temp file is missing or the rename fails.
     */
    public static boolean transJsTmpToCache(String urlKey) {

        String filePre = URLEncoder.encode(urlKey);
        File tmp = new File(localTempRoot(), filePre + ".tmp");

        File parentdir = listCacheRoot();
        if (!parentdir.exists() && !mkdirs(parentdir)) {
            return false;
        }

        File target = new File(parentdir, filePre + ".html");
        if (tmp.exists() && tmp.renameTo(target)) {
            return true;
        }

        return false;
    }

    /**
     * Tries prefix0.tmp, prefix1.tmp and so on. It stops at the first name that does not exist, or
     * at the first existing file older than cleanUpInterval, which is deleted and reused. For
     * example, if file0 is fresh and file1 is two days old, file1.tmp is deleted and created
     * again.
     */
    private static File newFileInTemp(String prefix, long cleanUpInterval) {
        File tempRoot = localTempRoot();
        if (!mkdirs(tempRoot)) {
            return null;
        }

        int cnt = 0;
        File tempfile = new File(tempRoot, prefix + cnt + ".tmp");
        while (tempfile.exists()) {
            long lastModify = tempfile.lastModified();
            if (System.currentTimeMillis() - lastModify >= cleanUpInterval) {
                delete(tempfile);
                break;
            }

            cnt++;
            tempfile = new File(tempRoot, prefix + cnt + ".tmp");
        }

        try {
            tempfile.createNewFile();
        } catch (IOException exc) {
            return null;
        }

        return tempfile;
    }

    // ------------------------------------------------------------------------------------------------
    // 获取本地文件存放路径
    // ------------------------------------------------------------------------------------------------
    private static File localTempRoot() {
        return new File(appDataRoot(), "tmp");
    }

    private static File detailCacheRoot() {
        return new File(appDataRoot(), "detail_htmlcache");
    }

    private static File listCacheRoot() {
        return new File(appDataRoot(), "htmlcache");
    }

    public static File analLogsRoot() {
        return new File(appDataRoot(), "anl");
    }

    /**
     * Every cache folder lives under the directory named by CommonApplication.sDatadir.
     */
    private static File appDataRoot() {
        return new File(CommonApplication.sDatadir);
    }

    // ------------------------------------------------------------------------------------------------
    // 操作文件，创建目录，删除
    // ------------------------------------------------------------------------------------------------
    public static boolean mkdirs(File path) {
        // Returns true at once if the path already exists, so callers can call this on every use.
        if (path.exists()) {
            return true;
        }

        return path.mkdirs();
    }

    /**
     * Deletes depth-first: children go before their folder, because File.delete cannot remove a
     * folder that still has contents.
     */
    public static void delete(File path) {
        if (!path.exists()) {
            return;
        }

        if (path.isDirectory()) {
            for (File child : path.listFiles()) {
                delete(child);
            }
        }

        path.delete();
    }

    // ------------------------------------------------------------------------------------------------
    // clear cache, public / api used
    // ------------------------------------------------------------------------------------------------
    public static void clearListCache() {
        delete(listCacheRoot());
    }

    public static void clearDetailCache() {
        delete(detailCacheRoot());
    }

    public static void clearTempCache() {
        delete(localTempRoot());
    }
}
