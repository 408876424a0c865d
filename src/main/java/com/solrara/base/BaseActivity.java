/*
 * Base FragmentActivity that logs each creation with the local class name and sends every activity
 * start through the same intent flag and custom transition.
 */
package com.solrara.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dorvotra.pkg.R;
import com.solrara.util.LogUtil;

/**
 * activity基类
 */
public class BaseActivity extends FragmentActivity{
    private static final String TAG = LogUtil.makeLogTag(BaseActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, getLocalClassName() + "  onCreate...");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void startActivity(Intent intent) {
        // FLAG_ACTIVITY_NO_USER_ACTION keeps the activity being left from receiving
        // onUserLeaveHint for this launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivity(intent);
        // Must follow super.startActivity so the push-right-in and scale-small-out pair replaces
        // the default transition for this launch.
        overridePendingTransition(R.anim.push_right_in,R.anim.scale_small_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
