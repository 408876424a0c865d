/*
 * Passes an announcement carried in a broadcast to NotifierUtils.notify, together with the
 * receiving context.
 */
package com.solrara.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solrara.taoke.service.NotifierUtils;

public class WuyouAnnounceReceiver extends BroadcastReceiver {

    private static final String TAG = "WuyouAnnounceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onRecive");
        // The extra is read as a plain Object. Its type is whatever the sender stored under
        // "announcekey".
        Object announcement = intent.getExtras().get("announcekey");
        NotifierUtils.notify(context, announcement);
    }
}
