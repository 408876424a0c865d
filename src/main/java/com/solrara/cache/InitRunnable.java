package com.solrara.cache;

import android.util.Log;

import com.solrara.parser.RmsDataParser;
import com.solrara.taoke.activity.LaunchActivity;
import com.solrara.taoke.application.WuyouApplication;
import com.solrara.util.Constant;

/**
 * The launch's work off the main thread: on a first run, with no saved offline-file map, it builds
 * the map from assets; then, after the launch screen's time, it hands back to the activity.
 */
public class InitRunnable implements Runnable {

    private static final String TAG = "InitRunnable";

    private final LaunchActivity mActivity;

    public InitRunnable(LaunchActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        // A saved map skips the asset parse. If the parse fails, the map stays null and the launch
        // still goes on.
        if (WuyouApplication.getRmsMap() == null) {
            try {
                WuyouApplication.setRmsMap(RmsDataParser.initFirstRmsHashMap(mActivity));
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
        try {
            // The sleep comes after the parse, so the launch screen lasts the sleep plus the parse
            // time.
            Thread.sleep(Constant.LAUNCH_SLEEP_TIME);
        } catch (InterruptedException e) {
            Log.e(TAG, "", e);
        }
        // onInitFinish runs on the UI thread; this runnable runs on another thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.onInitFinish();
            }
        });
    }
}
