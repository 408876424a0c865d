package com.solrara.http;

import android.content.Context;

public class HttpUtils {

    private static AppApi mAppApi = null;

    /**
     * Lazily creates the shared AppApi. The null check sits outside the lock, so two threads may
     * each build an instance.
     */
    public static AppApi getInstance(Context context) {

        if (mAppApi == null) {
            synchronized (HttpUtils.class) {
                mAppApi = AppApi.createHttpApi(false, context);
            }
        }
        return mAppApi;
    }

}
