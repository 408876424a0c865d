package com.solrara.http;

import android.content.Context;

public class HttpUtils {

    private static volatile AppApi mAppApi = null;

    /**
     * Lazily creates the shared AppApi; the check is repeated inside the lock, so only one
     * instance is built.
     */
    public static AppApi getInstance(Context context) {

        if (mAppApi == null) {
            synchronized (HttpUtils.class) {
                if (mAppApi == null) {
                    mAppApi = AppApi.createHttpApi(false, context);
                }
            }
        }
        return mAppApi;
    }

}
