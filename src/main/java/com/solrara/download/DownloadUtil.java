/*
 * Fetches the file at a URL on the shared background pool and saves it in the app's external files
 * folder, named after the URL's last path segment. downloadNewApp shows a start toast on the
 * caller's thread and runs download off that thread. It then posts the success or failure toast
 * back to the main looper. download returns false on a status other than 200 or on any exception.
 */
package com.solrara.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dorvotra.pkg.R;
import com.solrara.http.HttpClientUtils;
import com.solrara.http.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads an app's apk into the app's download folder, telling the user when it starts and ends.
 */
public class DownloadUtil {

    private static final String TAG = "DownloadUtil";

    public static void downloadNewApp(final Context context, final String url) {
        final Context appContext = context.getApplicationContext();
        // Toasts are shown from the main looper, so the result is posted through this handler
        // rather than shown on the pool thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        Toast.makeText(appContext, R.string.download_start, Toast.LENGTH_SHORT).show();
        ThreadPoolManager.newInstance().addExecuteTask(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(appContext, url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, ok ? R.string.download_success : R.string.download_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private static boolean download(Context context, String url) {
        try {
            HttpResponse response = HttpClientUtils.createHttpClient().execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return false;
            }
            // Example: for a URL ending in /files/shop.apk the file is named shop.apk; a URL with
            // no slash keeps its whole text as the name, because lastIndexOf gives -1 and the
            // substring starts at 0.
            File file = new File(context.getExternalFilesDir(null), url.substring(url.lastIndexOf('/') + 1));
            FileOutputStream out = new FileOutputStream(file);
            try {
                response.getEntity().writeTo(out);
            } finally {
                // Closed in finally so the file handle is released even when writing the body
                // throws; that exception still reaches the outer catch and gives false.
                out.close();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        }
    }
}
