package com.solrara.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.os.StatFs;

public class FileUtils {

    public static String readFileToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    /**
     * Free space of the file system holding the given folder, in KB.
     */
    public static long getCapability(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024;
    }

    /**
     * The storage folder's name under the cache folders.
     */
    public static String getStoragePath() {
        return Constant.StorageConstant.WUYOU_REALPATH;
    }

    public static void save(FileOutputStream out, String content) throws IOException {
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * The cache file of a url: the url's MD5 with its extension in dir, null when the url has no '.'.
     */
    public static String urlToFilePath(String dir, String url) {
        int dot = url.lastIndexOf('.');
        if (dot == -1) return null;
        return dir + '/' + ImeiMd5.getImeiMd5(url) + url.substring(dot);
    }
}
