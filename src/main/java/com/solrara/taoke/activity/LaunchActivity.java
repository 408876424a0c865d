/*
 * Startup screen that shows the launch layout, warns when storage looks unavailable and starts
 * background initialization. onCreate and onResume do no work themselves: each posts a message
 * whose handler calls initCreate or init later on the main thread. init starts InitRunnable on its
 * own thread. onInitFinish picks the next screen from the saved is_first flag and closes this one.
 */
package com.solrara.taoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dorvotra.pkg.R;
import com.solrara.base.BaseActivity;
import com.solrara.cache.InitRunnable;
import com.solrara.http.ThreadPoolManager;
import com.solrara.util.FileUtils;
import com.solrara.util.LogUtil;
import com.solrara.util.SharePersistentUtils;

public class LaunchActivity extends BaseActivity {

    private static final String TAG = LogUtil.makeLogTag(LaunchActivity.class);

    private final static int ONCREATE_INIT = 2;
    private final static int ONRESUME_INIT = 3;

    private Thread mUpdateThread;
    boolean mInitStarted = false;

    /**
     * Both handlers are created on the main thread with the no-argument constructor, so they
     * dispatch on the main looper. handler receives the onCreate message and mHandler the onResume
     * one, but either can handle both codes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ONCREATE_INIT:
                    Log.d(TAG, "Handle ONCREATE_INIT message");
                    initCreate();
                    Log.d(TAG, "ONCREATE_INIT_FINISH");
                    break;
                case ONRESUME_INIT:
                    Log.d(TAG, "Handle ONRESUME_INIT message");
                    init();
                    break;
            }
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ONCREATE_INIT:
                    Log.d(TAG, "Handle ONCREATE_INIT message");
                    initCreate();
                    Log.d(TAG, "ONCREATE_INIT_FINISH");
                    break;
                case ONRESUME_INIT:
                    Log.d(TAG, "Handle ONRESUME_INIT message");
                    init();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, " LaunchActivity onCreate...");
        setContentView(R.layout.wuyou_launch);
        // Posting defers initCreate until after onCreate returns, instead of running it inline.
        handler.sendEmptyMessage(ONCREATE_INIT);
    }

    private void init() {
        Log.d(TAG, "init");
        // InitRunnable runs off the main thread, once per screen, however often it resumes.
        if (mInitStarted) {
            return;
        }
        mInitStarted = true;
        Runnable r = new InitRunnable(this);
        mUpdateThread = new Thread(r);
        mUpdateThread.start();

    }

    private void initCreate() {

        setContentView(R.layout.wuyou_launch);
        hintUserDisk();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Sent on every resume; init starts the work only the first time.
        mHandler.sendEmptyMessage(ONRESUME_INIT);
    }

    private Runnable checkRmsUpdate = new Runnable() {

        public void run() {
        }
    };

    public void checkRmsUpdate() {
        Log.d("LocalCache", "LauncherActivity checkRmsUpdate");
        ThreadPoolManager.newInstance().addExecuteTask(checkRmsUpdate);
    }


    private void hintUserDisk() {
        // The toast shows only when external storage is not mounted and getCapability reports 500
        // or less for the app's internal files directory. With storage mounted, nothing further is
        // checked.
        String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
        	if(FileUtils.getCapability(this.getFilesDir())<=500){
        	   Toast.makeText(this, "没有闪存或SD卡，可能看不", Toast.LENGTH_LONG).show();
        	}
        }
    }



    public void onInitFinish() {
        Log.d(TAG, "onInitFinish");
        Intent intent = new Intent();
        // SelectSexTypeActivity.onInitFinish writes is_first as true. While it reads false, the
        // guide is opened; after that, the main screen is opened.
        if(!SharePersistentUtils.getBoolean(this, "is_first")){
            intent.setClass(this, GuideActivity.class);
        }else{
            intent.setClass(this, ControllActivity.class);
        }
        startActivity(intent);
        // Custom enter and exit animations replace the default transition; the call comes right
        // after startActivity, as the platform expects.
        overridePendingTransition(R.anim.launcher_enter, R.anim.launcher_exit);
        finish();
    }

}
