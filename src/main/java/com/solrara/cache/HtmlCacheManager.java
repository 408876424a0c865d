/*
 * Caches HTML pages as files for a WebView and reports each outcome to a listener registered under
 * the page's urlKey. Two paths feed the cache: getCacheFile starts an HttpCache thread that
 * downloads a URL through a CacheInputStream into a temp file, and saveHtmlCode or saveHtmlCodeTmp
 * queue a CacheRequest that a single HtmlCache worker thread writes out. Both paths build an
 * HtmlCacheResult, delete a failed temp file, and pass the result (or null) to notifyListeners.
 * mCacheIS is shared between the caller and download threads so a new download can first abort the
 * running one. getListCacheByUrlKey and getDetailCacheByUrlKey then serve saved files back as
 * WebResourceResponse objects.
 */
package com.solrara.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.solrara.http.HttpClientUtils;
import com.solrara.http.NetworkProxy;
import com.solrara.util.CacheFileUtils;
import com.solrara.util.ImageLoaderUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.SyncFailedException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.protocol.HTTP;

public class HtmlCacheManager {

    public static final int LOAD_AFTER_DOWN_FAIL = 0x9e;

    /**
     * Set once by init; getInstance throws until then, and init throws on a second call.
     */
    private static HtmlCacheManager sInstance;
    private static String TAG = HtmlCacheManager.class.getSimpleName();

    /**
     * Pending save requests for the HtmlCache worker, guarded by its own monitor, which both
     * addRequest and the worker lock; at most one entry per urlKey, because addRequest drops an
     * earlier queued one.
     */
    private final LinkedList<CacheRequest> mRequests;
    /**
     * One listener per urlKey; registering again under the same key replaces the previous
     * listener. Synchronized because it is read from the download and worker threads.
     */
    private final Map<String, HtmlCacheListener> mListenerMap;

    private final Context mContext;

    private static final int BUFFER_SIZE = 4096;
    private HttpClient mHttpClient = null;
    /**
     * Stream of the most recent download, written by each HttpCache thread and read by
     * closeLinkedHttpRequest and containHttpTask to find and stop a running transfer.
     */
    private CacheInputStream mCacheIS = null;

    private HtmlCacheManager(Context context) {
        mContext = context;
        mRequests = new LinkedList<CacheRequest>();
        mListenerMap = Collections.synchronizedMap(new HashMap<String, HtmlCacheListener>());

        // The worker is started here, so it exists as soon as init returns and waits on mRequests
        // until the first request arrives.
        HtmlCache cache = new HtmlCache();
        cache.setPriority(Thread.NORM_PRIORITY);
        cache.start();
    }

    public static HtmlCacheManager getInstance() {
        if (null == sInstance) {
            throw new IllegalStateException("HtmlCacheManager had not be inited");
        }
        return sInstance;
    }

    public static void init(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("HtmlCacheManager had been inited");
        }
        sInstance = new HtmlCacheManager(context);
    }

    public void registerListener(String key, HtmlCacheListener listener) {
        mListenerMap.put(key, listener);
    }

    public void unRegisterListener(String key) {
        mListenerMap.remove(key);
    }

    private void handleHttpResult(String urlKey, String url, HtmlCacheResult result) {
        notifyListeners(true, urlKey, url, result);
    }

    private void handleJsResult(String urlKey, String url, HtmlCacheResult result) {
        notifyListeners(false, urlKey, url, result);
    }

    /**
     * Runs on the download or worker thread that produced the result, not on the caller's thread.
     * With no listener, a successful temp file would be left behind with nobody to take it, so it
     * is deleted here; results kept in a final cache file (isTemp false) are left in place.
     */
    private void notifyListeners(boolean isHttpTask, String urlKey, String url,
            HtmlCacheResult result) {
        final HtmlCacheListener listener = mListenerMap.get(urlKey);
        if (null == listener) {
            Log.d("Kurt", "Cann't call back for " + urlKey);
            if (result != null && result.result && result.isTemp) {
                File file = new File(result.path);
                if (file.exists()) {
                    file.delete();
                }
            }
            return;
        }
        if (isHttpTask) {
            Log.d("Kurt", "Call http back for " + urlKey);
            listener.onHttpCacheResult(urlKey, url, result);
        } else {
            Log.d("Kurt", "Call js back for " + urlKey);
            listener.onJsCacheResult(urlKey, url, result);
        }

    }

    /**
     * Tries to stop the running download first; if closing it throws, no new thread is started and
     * no listener call follows for this url.
     */
    public void getCacheFile(String url, String urlKey, boolean supportRecovery) {
        if (initHttpConnection()) {
            HttpCache t = new HttpCache(url, urlKey, supportRecovery);
            t.start();
        }
    }

    /**
     * Returns true when nothing is running or the running stream closed cleanly. Closing aborts
     * the HTTP request, so the other thread's copyStream ends and reports its own result.
     */
    public boolean closeLinkedHttpRequest() {
        boolean result = true;

        if (mCacheIS != null && mCacheIS.isRunning()) {
            try {
                mCacheIS.close();
                mCacheIS = null;
            } catch (IOException e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Creates the shared HttpClient lazily on the first download and reuses it for all later ones.
     */
    private boolean initHttpConnection() {
        boolean result = true;
        if (!closeLinkedHttpRequest()) {
            result = false;
        } else if (mHttpClient == null) {
            mHttpClient = HttpClientUtils.createHttpClient();
        }

        return result;
    }

    /**
     * True only while the latest download belongs to urlKey and is still copying; HttpCache uses
     * this so it does not delete files while a newer download for the same key is active.
     */
    public boolean containHttpTask(String urlKey) {
        return (mCacheIS != null && mCacheIS.getUrlKey().equals(urlKey) && mCacheIS.isRunning());
    }

    /**
     * Response metadata read once from the headers when the stream is built.
     */
    public final class CacheFileInfo {

        /**
         * Content length from the entity; stays negative when the server sends no length, which
         * makes copyStream skip its completeness check.
         */
        private long fileSize = -1;

        private String mimeType = null;

        private String charset = null;

        private int statusCode;

        private CacheFileInfo(HttpResponse response) throws Exception {
            fileSize = response.getEntity().getContentLength();
            statusCode = response.getStatusLine().getStatusCode();

            // Splits Content-Type on ';' and then on '='; for "text/html; charset=UTF-8" mimeType
            // becomes "text/html" and charset "UTF-8". Only the second segment is checked for a
            // charset.
            Header typeHeader = response.getFirstHeader(HTTP.CONTENT_TYPE);
            if (typeHeader != null) {
                String cType = typeHeader.getValue();
                if (cType != null) {
                    String[] array = cType.split(";");
                    if (array.length > 0) {
                        mimeType = array[0].trim();
                    }
                    if (array.length > 1) {
                        array = array[1].split("=");
                        if (array.length > 1) {
                            charset = array[1].trim();
                        }
                    }
                }

            }
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getCharset() {
            return charset;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    /**
     * Wraps the ungzipped response body and copies it into a temp file; mRunning stays true until
     * copyStream finishes, which is what containHttpTask and closeLinkedHttpRequest test.
     */
    public class CacheInputStream extends FilterInputStream {

        private final CacheFileInfo info;

        private OutputStream mOutputStream;

        private final HttpRequestBase request;

        private boolean mRunning = true;

        private final String mUrlKey;

        public CacheInputStream(String urlKey, HttpRequestBase request, HttpResponse response)
                throws Exception {
            // FilterInputStream needs its source at construction, but the body is only available
            // after the entity check, so the protected in field is assigned below instead.
            super(null);
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                throw new Exception("Didn't get entity from HttpResponse");
            }

            try {
                in = ImageLoaderUtils.getUngzippedContent(response.getEntity());
            } catch (IOException ex) {
                throw new Exception("Didn't get content from HttpEntity");
            }
            this.request = request;
            mUrlKey = urlKey;
            info = new CacheFileInfo(response);
        }

        /**
         * Aborts the HTTP request rather than only closing the body, cutting the connection the
         * read loop draws from, and closes the file output so a stop from another thread also
         * releases the temp file.
         */
        @Override
        public void close() throws IOException {
            request.abort();
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }
        }

        public CacheFileInfo getFileInfo() {
            return info;
        }

        public boolean isRunning() {
            return mRunning;
        }

        public String getUrlKey() {
            return mUrlKey;
        }

        /**
         * Returns a failure result for bad status or file errors, a temp-file result on success,
         * and throws for short or failed transfers; the temp file is deleted before each throw.
         */
        @SuppressWarnings("unchecked")
        public HtmlCacheResult copyStream() throws Exception {

            HtmlCacheResult result = null;
            // Only 200, 201 and 202 are cached; any other code ends the download without creating
            // a file.
            if (getFileInfo().getStatusCode() != HttpStatus.SC_OK
                    && getFileInfo().getStatusCode() != HttpStatus.SC_CREATED
                    && getFileInfo().getStatusCode() != HttpStatus.SC_ACCEPTED) {
                result = new HtmlCacheResult(false, "Wrong status Code", false, null, 0);
                mRunning = false;
                return result;
            }
            long finishSize = getFileInfo().getFileSize();

            int bytesRead = 0;

            File tempFile = CacheFileUtils.newTempFile();
            if (tempFile == null) {
                result = new HtmlCacheResult(false, "Can't new Temp file", false, null, 0);
                return result;
            }

            try {
                mOutputStream = new FileOutputStream(tempFile);
            } catch (FileNotFoundException e) {
            }

            // The file already exists here, so the result is marked temp with its path, letting
            // shouldDelete in the caller remove it.
            if (mOutputStream == null) {
                result = new HtmlCacheResult(false, "Can't new Temp file", true,
                        tempFile.getPath(), tempFile.length());
                mRunning = false;
                return result;
            }

            BufferedOutputStream bufferedStream = null;

            try {
                bufferedStream = new BufferedOutputStream(mOutputStream);
                byte[] buffer = new byte[BUFFER_SIZE];
                while (true) {
                    int len = read(buffer);
                    if (len < 0) {
                        break;
                    } else {
                        bufferedStream.write(buffer, 0, len);
                        bytesRead += len;
                    }
                }
                // Catches a body cut short without a read error: with a Content-Length of 10000
                // and 6000 bytes read, the file is deleted and CachePartialFileException(6000) is
                // thrown. This exception is not an IOException, so it passes the catch below, but
                // the finally block still runs.
                if (finishSize >= 0 && bytesRead < finishSize) {
                    tempFile.delete();
                    throw new CachePartialFileException(bytesRead);
                }
                bufferedStream.flush();
                mOutputStream.flush();
                Log.d("Kurt", "Download Finish!");
                // Forces the bytes to disk before the file is renamed or handed on; a failed sync
                // is ignored and the download still counts as complete.
                try {
                    if (mOutputStream instanceof FileOutputStream) {
                        ((FileOutputStream) mOutputStream).getFD().sync();
                    }
                } catch (SyncFailedException e) {
                }
            } catch (IOException e) {
                tempFile.delete();
                String msg = e.getMessage();
                // A full disk is reported by an IOException message beginning with "No space", so
                // it gets its own exception; any other I/O error counts as a partial download.
                if (msg != null && msg.startsWith("No space")) {
                    throw new CacheStorageFullException();
                }
                throw new CachePartialFileException(bytesRead);
            } finally {
                // Runs on every exit, including the exceptions above, so isRunning becomes false
                // and the request is aborted even after a normal finish.
                mRunning = false;
                if (bufferedStream != null) {
                    try {
                        bufferedStream.close();
                    } catch (IOException e) {
                    }
                }
                if (mOutputStream != null) {
                    try {
                        mOutputStream.close();
                    } catch (IOException e) {
                    }
                    mOutputStream = null;
                }

                try {
                    close();
                } catch (IOException e) {
                }

            }
            result = new HtmlCacheResult(true, null, true, tempFile.getAbsolutePath(),
                    tempFile.length());
            return result;
        }
    }

    /**
     * One thread per getCacheFile call: downloads the URL, optionally moves the file into the list
     * cache, and reports to the listener.
     */
    class HttpCache extends Thread {
        final String mUrl;

        final String mUrlKey;

        final boolean mSupportRecovery;

        HttpCache(String url, String urlkey, boolean supportRecovery) {
            mUrl = url;
            mUrlKey = urlkey;
            mSupportRecovery = supportRecovery;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            HtmlCacheResult result = null;
            try {
                HttpGet request = new HttpGet(mUrl);
                HttpClientUtils.setCommonHeader(mContext, request);
                NetworkProxy.setHttpProxy(request);
                // loopExecuteHttpRequest returns an array whose first element is taken as the
                // response.
                HttpResponse response = (HttpResponse) NetworkProxy
                        .loopExecuteHttpRequest(mHttpClient, request, true)[0];
                // Published before copying starts so another thread can find and abort this
                // download through mCacheIS.
                mCacheIS = new CacheInputStream(mUrlKey, request, response);
                result = mCacheIS.copyStream();

                if (result != null && result.result && !TextUtils.isEmpty(result.path)) {
                    // Without recovery support the temp file is renamed to the list cache file for
                    // the key and the result becomes non-temp. If the rename fails, or recovery is
                    // requested, the listener gets the temp path and result.isTemp stays true.
                    if (!mSupportRecovery) {
                        File tmpFile = new File(result.path);
                        if (tmpFile.exists()) {
                            File toFile = CacheFileUtils.newListCacheFile(mUrlKey);
                            if (toFile != null && tmpFile.renameTo(toFile)) {
                                result = new HtmlCacheResult(true, null, false,
                                        toFile.getAbsolutePath(), toFile.length());
                            }
                        }
                    }
                }
            } catch (CachePartialFileException ex) {
                Log.d("Kurt", "Download Interrupted!");
                result = new HtmlCacheResult(false, "Interrupted", false, null, 0);
            } catch (Exception ex) {
                Log.d("Kurt", "Download Exception :" + ex.getMessage());
                result = new HtmlCacheResult(false, ex.getMessage(), false, null, 0);
            } finally {
                // Only a failed result that still points at a temp file is removed, and only when
                // no newer download for the same key is running; the listener then receives null.
                if (result != null && result.shouldDelete() && !containHttpTask(mUrlKey)) {
                    CacheFileUtils.delete(new File(result.path));
                    result = null;
                }
            }

            handleHttpResult(mUrlKey, mUrl, result);
        }
    }

    /**
     * Outcome handed to listeners: result is success, isTemp says whether path is a temp file the
     * receiver must move or delete, and size is the file length at creation.
     */
    public class HtmlCacheResult {
        public boolean result;

        public boolean isTemp;

        public String reason;

        public String path;

        public long size;

        public HtmlCacheResult(boolean result, String reason, boolean isTemp, String path,
                long size) {
            this.result = result;
            this.reason = reason;
            this.isTemp = isTemp;
            this.path = path;
            this.size = size;
        }

        /**
         * True only for a failure that left a file behind, for example a temp file that could not
         * be opened or renamed; successful temp files are kept.
         */
        public boolean shouldDelete() {
            return !result && isTemp && !TextUtils.isEmpty(path);
        }

        @Override
        public String toString() {
            return result + " : " + isTemp;
        }
    }

    /**
     * Carries how many bytes arrived before the transfer stopped; the int count is widened to
     * long.
     */
    public class CachePartialFileException extends Exception {

        private static final long serialVersionUID = 0x02;

        public final long bytesTransferred;

        public CachePartialFileException(final int bytesTransferred) {
            super();
            this.bytesTransferred = bytesTransferred;
        }
    }

    public class CacheStorageFullException extends Exception {

        private static final long serialVersionUID = 0x02;
    }

    /**
     * onHttpCacheResult is called on a download thread and onJsCacheResult on the worker thread;
     * result may be null when a failed file was deleted.
     */
    public interface HtmlCacheListener {
        public void onHttpCacheResult(String urlKey, String url, HtmlCacheResult result);

        public void onJsCacheResult(String urlKey, String url, HtmlCacheResult result);
    }

    /**
     * Queued save job; identity is the urlKey alone, which addRequest relies on to replace a
     * queued job for the same page.
     */
    abstract class CacheRequest {

        protected final String mUrlKey;

        protected final String mUrl;

        protected final String mHtmlCode;

        protected final boolean mIsListPage;

        protected CacheRequest(boolean isListPage, String urlkey, String url, String code) {
            if (TextUtils.isEmpty(urlkey)) {
                throw new IllegalArgumentException("CacheRequest urlKey can't be empty.");
            }

            mIsListPage = isListPage;
            mUrlKey = urlkey;
            mUrl = url;
            mHtmlCode = code;
        }

        /**
         * Runs on the worker thread while it holds the mRequests lock; failed temp files are
         * deleted before the listener sees the result.
         */
        public final void execute(Context context) {
            HtmlCacheResult result = saveHtml(context);
            if (result != null && result.shouldDelete()) {
                CacheFileUtils.delete(new File(result.path));
                result = null;
            }
            handleJsResult(mUrlKey, mUrl, result);
        }

        // writes the html code to a file and describes the outcome
        protected abstract HtmlCacheResult saveHtml(Context context);

        @Override
        public int hashCode() {
            return mUrlKey.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CacheRequest) {
                return ((CacheRequest) o).mUrlKey.equals(mUrlKey);
            }

            return false;
        }
    }

    /**
     * The returned response owns the open FileInputStream and always declares text/html in UTF-8,
     * whatever was saved; null means no file or it could not be opened.
     */
    public static WebResourceResponse getListCacheByUrlKey(String urlKey) {
        File listFile = CacheFileUtils.getListCacheFile(urlKey);
        if (listFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(listFile);
                return new WebResourceResponse("text/html", "UTF-8", fis);
            } catch (Exception e) {
                Log.d("ListPage", "Read cached failed");
            }

        }
        return null;
    }

    public static WebResourceResponse getDetailCacheByUrlKey(String urlKey) {
        File detailFile = CacheFileUtils.getDetailCacheFile(urlKey);
        if (detailFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(detailFile);
                return new WebResourceResponse("text/html", "UTF-8", fis);
            } catch (Exception e) {
                Log.d("ListPage", "Read cached failed");
            }

        }
        return null;
    }

    /**
     * Writes list-page HTML to a per-key temp file and leaves it there; the listener receives the
     * temp path and decides what to do with it.
     */
    class SaveListTmpCodeRequest extends CacheRequest {
        protected SaveListTmpCodeRequest(String urlKey, String url, String code) {
            // Always a list page, so mIsListPage is true and a written file is reported as a
            // success.
            super(true, urlKey, url, code);
            if (TextUtils.isEmpty(code)) {
                throw new IllegalArgumentException("HtmlRequest: url can't be empty.");
            }
        }

        @Override
        protected HtmlCacheResult saveHtml(Context context) {
            HtmlCacheResult result = null;
            File tmpFile = CacheFileUtils.newFileInTempForList(mUrlKey);

            if (tmpFile == null) {
                result = new HtmlCacheResult(false, "Can't new Temp file", false, null, 0);
                return result;
            }

            BufferedWriter bw = null;
            try {
                bw = new BufferedWriter(new FileWriter(tmpFile));
                bw.write(mHtmlCode);
                bw.flush();
                // isTemp true with a successful result means shouldDelete is false, so the file
                // survives execute and is deleted only if no listener is registered.
                result = new HtmlCacheResult(mIsListPage, null, true, tmpFile.getAbsolutePath(),
                        tmpFile.length());
            } catch (IOException e) {
                Log.d(TAG, "Write html code for " + mUrlKey + " failed");
                result = new HtmlCacheResult(false, e.getMessage(), true, tmpFile.getPath(),
                        tmpFile.length());
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
    }

    /**
     * Writes HTML to a temp file and renames it into the list or detail cache for the key, so the
     * final file appears only once fully written.
     */
    class SaveCodeRequest extends CacheRequest {
        protected SaveCodeRequest(boolean isListPage, String urlKey, String code) {
            super(isListPage, urlKey, null, code);
            if (TextUtils.isEmpty(code)) {
                throw new IllegalArgumentException("HtmlRequest: url can't be empty.");
            }
        }

        @Override
        protected HtmlCacheResult saveHtml(Context context) {
            HtmlCacheResult result = null;
            File tmpFile = CacheFileUtils.newTempFile();

            if (tmpFile == null) {
                result = new HtmlCacheResult(false, "Can't new Temp file", false, null, 0);
                return result;
            }

            BufferedWriter bw = null;
            try {
                bw = new BufferedWriter(new FileWriter(tmpFile));
                bw.write(mHtmlCode);
                bw.flush();
                File cacheFile = null;
                if (mIsListPage) {
                    cacheFile = CacheFileUtils.newListCacheFile(mUrlKey);
                } else {
                    cacheFile = CacheFileUtils.newDetailCacheFile(mUrlKey);
                }
                // A failed rename leaves the temp file; marking it failed and temp makes execute
                // delete it.
                if (null == cacheFile || !tmpFile.renameTo(cacheFile)) {
                    result = new HtmlCacheResult(false, null, true, tmpFile.getPath(),
                            tmpFile.length());
                } else {
                    if (!mIsListPage) {

                    }
                    // The file now lives in the cache directory, so isTemp is false and neither
                    // execute nor notifyListeners deletes it.
                    result = new HtmlCacheResult(true, null, false, cacheFile.getPath(),
                            cacheFile.length());
                }

            } catch (IOException e) {
                Log.d(TAG, "Write html code for " + mUrlKey + " failed");
                result = new HtmlCacheResult(false, e.getMessage(), true, tmpFile.getPath(),
                        tmpFile.length());
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
    }

    /**
     * Single consumer of mRequests; jobs run one at a time in queue order on this thread.
     */
    class HtmlCache extends Thread {
        HtmlCache() {
        }

        @Override
        public void run() {
            while (true) {
                synchronized (mRequests) {
                    // Sleeps until addRequest calls notify. Because execute runs inside this
                    // synchronized block, addRequest waits for the current job to finish before it
                    // can queue another.
                    if (mRequests.isEmpty()) {
                        try {
                            mRequests.wait();
                        } catch (InterruptedException ex) {
                        }
                    }

                    final CacheRequest request = mRequests.removeFirst();
                    if (request != null) {
                        request.execute(mContext);
                    }
                }
            }
        }
    }

    public void saveHtmlCodeTmp(String urlKey, String url, String htmlCode) {
        addRequest(new SaveListTmpCodeRequest(urlKey, url, htmlCode));
    }

    public void saveHtmlCode(boolean isListPage, String urlKey, String code) {
        addRequest(new SaveCodeRequest(isListPage, urlKey, code));
    }

    /**
     * Replaces a queued job for the same urlKey and appends the new one at the tail: with [A(k1),
     * B(k2)] queued, adding C(k1) gives [B, C]. notify wakes the worker if it is waiting.
     */
    private void addRequest(CacheRequest request) {
        synchronized (mRequests) {
            final Iterator<CacheRequest> iterator = mRequests.iterator();
            while (iterator.hasNext()) {
                CacheRequest ref = iterator.next();
                if (ref.equals(request)) {
                    iterator.remove();
                    break;
                }
            }
            mRequests.add(request);
            mRequests.notify();
        }
    }

}
