package com.lorsalix.lzmanga.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pools: a cached pool and a single thread that runs tasks in order.
 */
public class ThreadPoolUtils {
    private static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    private static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public static ExecutorService getCachedThreadPool() {
        return cachedThreadPool;
    }

    public static ExecutorService getSingleThreadExecutor() {
        return singleThreadExecutor;
    }
}
