/*
 * Downloads files over HTTP into a storage folder and names each file after the last path segment
 * of its URI, percent-encoded. Managers are cached per directory key in a static map, and building
 * one creates its folder. The retrying download writes into the key name plus the download suffix
 * and reports percentage progress and the final outcome to an optional Handler. It renames the
 * file to the key only after the whole body is read, so a partial file never sits under the name
 * that exists and getRealPath use. A second variant downloads once straight to a caller-given path
 * and returns whether it got through.
 */
package com.solrara.update;

import android.content.Context;
import android.net.Proxy;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.solrara.http.HttpClientUtils;
import com.solrara.http.NetworkProxy;
import com.solrara.util.ImageLoaderUtils;
import com.solrara.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpgradeManager {

    private static final String TAG = LogUtil.makeLogTag(UpgradeManager.class);

    /**
     * Cache of managers keyed either by the sub-path alone or by directory plus sub-path, so
     * repeated lookups with the same key share one instance and one folder.
     */
    private final static Map<String, UpgradeManager> sMap = new HashMap<String, UpgradeManager>();

    private File mStorageDirectory;

    /**
     * Keys the cache by the sub-path only, and the constructor resolves it under the external
     * storage root.
     */
    public static UpgradeManager getDefaultInstance(String path) {
        UpgradeManager manager = sMap.get(path);
        if (manager == null) {
            manager = new UpgradeManager(path);
            sMap.put(path, manager);
        }
        return manager;
    }

    /**
     * The key is plain concatenation, so dirPath "/data" and path "up" give the key "/dataup".
     */
    public static UpgradeManager getDefaultInstance(String dirPath, String path) {
        String key = dirPath + path;
        UpgradeManager manager = sMap.get(key);
        if (manager == null) {
            manager = new UpgradeManager(dirPath, path);
            sMap.put(key, manager);
        }
        return manager;
    }

    private UpgradeManager(String path) {
        this(Environment.getExternalStorageDirectory().getPath(), path);
    }

    /**
     * Creates the folder before storing it, so later file writes have a parent directory.
     */
    private UpgradeManager(String dirPath, String path) {
        File storageDirectory = new File(dirPath, path);
        createDirectory(storageDirectory);
        mStorageDirectory = storageDirectory;
    }

    public void requestResources(Uri uri, Context context) {
        requestResources(uri, null, context);
    }

    public void requestResources(Uri uri, Handler handler, Context context) {
        // Defaults to five attempts.
        requestResources(uri, handler, 5, context);
    }

    private String nvl(String param) {
        return TextUtils.isEmpty(param) ? "" : param;
    }

    /**
     * Tries up to timer times, with a minimum of one, to fetch uri, and stops early on success or
     * on thread interruption. On success it sends DOWNLOAD_SUCESSED. If attempts run out without
     * success or interruption, it sends DOWNLOAD_FAILED once, and an interruption ends the call
     * with no message.
     */
    public void requestResources(Uri uri, Handler handler, int timer,
            Context context) {
        if (timer <= 0) {
            timer = 1;
        }
        // Removes any leftover partial file, so the new stream starts from an empty file.
        File file = getFile(getKey(uri) + UpgradeConstant.DOWNSUFFIX);
        if (file.exists()) {
            file.delete();
        }
        OutputStream os = null;
        boolean isContinue = true;
        boolean isSuccess = false;
        for (int i = 0; i < timer && isContinue && !isSuccess; i++) {
            // Checked before each attempt, so an interrupted caller triggers no further requests.
            if (Thread.currentThread().isInterrupted()) {
                isContinue = false;
                break;
            }
            try {
                DefaultHttpClient httpClient = HttpClientUtils
                        .createHttpClient();
                HttpGet httpGet = new HttpGet(uri.toString());
                httpGet.setHeader("Accept-Encoding", "gzip,deflate");
                NetworkProxy.setHttpProxy(httpGet);

                // The response is taken from the first slot of the array that
                // loopExecuteHttpRequest returns.
                HttpResponse response = (HttpResponse) NetworkProxy.loopExecuteHttpRequest(
                        httpClient, httpGet, true)[0];
                int code = response.getStatusLine().getStatusCode();
                if (HttpStatus.SC_OK == code) {
                    InputStream inputStream = ImageLoaderUtils
                            .getUngzippedContent(response.getEntity());
                    // The entity's declared length is the denominator for progress, and HttpEntity
                    // reports a negative value when the server sends no length.
                    long totalSize = response.getEntity().getContentLength();
                    os = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] buf = new byte[1024];
                    int len = 0;
                    int times = 0;
                    int lastProgress = 0;
                    long tempFileLength = 0;
                    while ((len = inputStream.read(buf)) > 0) {
                        os.write(buf, 0, len);
                        tempFileLength += len;
                        // Progress is only reported every 512 chunks or when the file is complete
                        if (times == 512 || tempFileLength == totalSize) {
                            // Example: 3,000,000 of 6,000,000 bytes gives 100*3000000/6000000 =
                            // 50, and the 100L keeps the product in long arithmetic before the
                            // division.
                            int progress = (int) (100L * tempFileLength / totalSize);
                            // Sends only when the percentage grows, so equal values are never
                            // posted twice.
                            if (lastProgress < progress) {
                                lastProgress = progress;
                                if (handler != null) {
                                    Message msg = handler
                                            .obtainMessage(
                                                    UpgradeConstant.UPDATE_DOWNLOAD_PROGRESS,
                                                    lastProgress);
                                    // Drops any still-queued progress message, so the handler sees
                                    // only the latest percentage.
                                    handler.removeMessages(UpgradeConstant.UPDATE_DOWNLOAD_PROGRESS);
                                    handler.sendMessage(msg);
                                }
                            }
                            // Resetting here means the next check comes 512 chunks later, which is
                            // at most 512 KB with the 1024-byte buffer.
                            times = 0;
                        } else {
                            times++;
                            // Interruption is polled only on chunks that do not report, and
                            // breaking out leaves the partial file under the download suffix.
                            if (Thread.currentThread().isInterrupted()) {
                                isContinue = false;
                                break;
                            }
                        }
                    }
                    // Only a fully read body is moved to the key name; after an interruption
                    // isSuccess stays false and the suffixed file stays in place.
                    if (isContinue) {
                        File desFile = getFile(getKey(uri));
                        file.renameTo(desFile);
                        isSuccess = true;
                    }
                }
                os.flush();
                os.close();
                // Aborting the request releases the connection this attempt used.
                httpGet.abort();
                if (isSuccess && handler != null) {
                    Message msg = handler.obtainMessage(UpgradeConstant.DOWNLOAD_SUCESSED);
                    handler.sendMessage(msg);
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, "======1=====", e);
            } catch (IOException e) {
                Log.e(TAG, "======2=====", e);
            } catch (Exception e) {
                Log.e(TAG, "=====3======", e);
            } finally {
                // Closes the stream again even after an exception; the close inside the try may
                // already have run.
                try {
                    if (os != null)
                        os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Failure is reported only when attempts ran out, so an interrupted download sends
        // nothing.
        if (isContinue && !isSuccess) {
            if (handler != null)
                handler.sendEmptyMessage(UpgradeConstant.DOWNLOAD_FAILED);
        }
    }

    /**
     * Single-attempt download straight to the given path, with no temporary name, progress or
     * handler, and it uses the common headers from HttpClientUtils instead of the gzip accept
     * header. It returns true only if the try block ran to its end, and any exception yields
     * false.
     */
    public boolean requestResources(Uri uri, Context context,
            String path) {
        Log.d("TAG", "-------requestResource path=" + path);
        File file = new File(path);
        boolean isSuccess = false;
        OutputStream os = null;
        try {
            DefaultHttpClient httpClient = HttpClientUtils.createHttpClient();
            HttpGet httpGet = new HttpGet(uri.toString());
            HttpClientUtils.setCommonHeader(context, httpGet);
            NetworkProxy.setHttpProxy(httpGet);
            HttpResponse response = (HttpResponse) NetworkProxy.loopExecuteHttpRequest(
                    httpClient, httpGet, true)[0];
            int code = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == code) {
                InputStream inputStream = ImageLoaderUtils
                        .getUngzippedContent(response.getEntity());
                response.getEntity().getContentLength();
                os = new BufferedOutputStream(new FileOutputStream(file));
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
            }
            os.flush();
            os.close();
            httpGet.abort();
            isSuccess = true;
        } catch (MalformedURLException e) {
            Log.e(TAG, "======1=====", e);
        } catch (IOException e) {
            Log.e(TAG, "======2=====", e);
        } catch (Exception e) {
            Log.e(TAG, "=====3======", e);
        } finally {
            try {
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * True when the storage folder holds a file named by the key of uri; a partial download under
     * the suffix does not count.
     */
    public boolean exists(Uri uri) {
        return getFile(getKey(uri)).exists();
    }

    /**
     * Gives the same path that getFile builds for the key, as a string.
     */
    public String getRealPath(Uri uri) {
        return mStorageDirectory.toString() + File.separator + getKey(uri);
    }

    private String getKey(Uri uri) {
        final String filename;
        final String url = uri.toString();
        int index = url.indexOf("?");
        if (index == -1) {
            filename = url;
        } else {
            filename = url.substring(0, index);
        }
        int lastSlash = filename.lastIndexOf("/");
        int length = filename.length();
        if (lastSlash > 0 && lastSlash < (length - 1)) {
            return Uri.encode(url.substring(lastSlash + 1, filename.length()));
        }
        return Uri.encode(filename);
    }

    private final static void createDirectory(File storageDirectory) {
        if (!storageDirectory.exists())
            storageDirectory.mkdirs();
    }

    /**
     * Joins the folder and the name with the platform separator and does not check whether the
     * file exists.
     */
    public File getFile(String fileName) {
        return new File(mStorageDirectory.toString() + File.separator + fileName);
    }

    /**
     * Routes the request through the system default proxy only when a host is set and the port is
     * not -1.
     */
    public static void setupNetwork(HttpRequestBase httpRequest) {
        String proxyHost = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();
        if (!TextUtils.isEmpty(proxyHost) && proxyPort != -1) {
            HttpHost proxy = new HttpHost(proxyHost, proxyPort);
            httpRequest.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    proxy);
        }
    }
}
