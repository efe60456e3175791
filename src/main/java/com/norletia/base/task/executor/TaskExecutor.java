package com.norletia.base.task.executor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background pool. acquire/release count the keys (e.g. a document id) that have work
 * queued on it.
 */
public final class TaskExecutor {

    private static final ExecutorService EXECUTOR =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

    private static final Map<String, Integer> HOLDS = new ConcurrentHashMap<>();

    private TaskExecutor() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }

    public static void acquire(String key) {
        HOLDS.merge(key, 1, Integer::sum);
    }

    /**
     * The key is dropped once every acquire has been released.
     */
    public static void release(String key) {
        HOLDS.computeIfPresent(key, (k, count) -> count > 1 ? count - 1 : null);
    }
}
