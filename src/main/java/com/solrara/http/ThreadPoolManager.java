/*
 * Hands out one lazily created pool of four fixed threads; tasks beyond four wait in the pool's
 * queue in the order they were added.
 */
package com.solrara.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one shared pool for background tasks.
 */
public class ThreadPoolManager {

    private static ThreadPoolManager sInstance;

    private final ExecutorService mPool = Executors.newFixedThreadPool(4);

    /**
     * Synchronized so that two first callers cannot create two pools.
     */
    public static synchronized ThreadPoolManager newInstance() {
        if (sInstance == null) {
            sInstance = new ThreadPoolManager();
        }
        return sInstance;
    }

    public void addExecuteTask(Runnable task) {
        mPool.execute(task);
    }
}
