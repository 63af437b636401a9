/*
 * Owns the worker pool and the state tasks share: three threads at priority four with an unbounded
 * queue, a lock per URL, a pause flag with its monitor, and a synchronized map from target
 * identity to the URL last bound to it. ImageDownloader writes bindings and creates locks;
 * DownloadTask reads the binding to detect cancellation and waits on the monitor while paused.
 */
package com.sk.weichat.downloader;

import android.annotation.SuppressLint;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 线程管理
 */
@SuppressLint("UseSparseArrays")
class TaskExecutor {

    public static final int DEFAULT_POOL_SIZE = 3;

    /**
     * NORM_PRIORITY is 5, so workers run at 4.
     */
    public static final int DEFAULT_PRIORITY = Thread.NORM_PRIORITY - 1;

    private int poolSize = DEFAULT_POOL_SIZE;

    private int threadPriority = DEFAULT_PRIORITY;

    private Executor executor;

    /**
     * Weak keys let a URL's entry be dropped once no one else holds that string; getLock then
     * makes a new lock for it.
     */
    private final Map<String, ReentrantLock> locks = new WeakHashMap<String, ReentrantLock>();

    private final AtomicBoolean paused = new AtomicBoolean(false);

    private final Object pauseMonitor = new Object();

    private final Map<Integer, String> urlsByViewId = Collections.synchronizedMap(new HashMap<Integer, String>());

    public TaskExecutor() {
        executor = createExecutor();
    }

    private Executor createExecutor() {
        LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
        // Core and maximum size are equal and the queue is unbounded, so at most three downloads
        // run at once and the rest wait in order.
        return new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, taskQueue,
                new NamedThreadFactory(threadPriority, "uil-pool-"));
    }

    ReentrantLock getLock(String uri) {
        ReentrantLock lock = locks.get(uri);
        if (lock == null) {
            lock = new ReentrantLock();
            locks.put(uri, lock);
        }
        return lock;
    }

    Object getPauseMonitor() {
        return pauseMonitor;
    }

    void pause() {
        paused.set(true);
    }

    /**
     * The flag is cleared before notifyAll under the monitor, so a waiter that checks it inside
     * the monitor either sees false or is woken.
     */
    void resume() {
        paused.set(false);
        synchronized (pauseMonitor) {
            pauseMonitor.notifyAll();
        }
    }

    void shutdown() {
        ((ExecutorService) executor).shutdownNow();
        // Clearing the bindings makes tasks still running against this executor see their URL as
        // changed.
        urlsByViewId.clear();
        locks.clear();
    }

    String getBoundUrl(ViewTarget viewTarget) {
        return urlsByViewId.get(viewTarget.getIdentity());
    }

    AtomicBoolean isPaused() {
        return paused;
    }

    void execute(DownloadTask task) {
        executor.execute(task);
    }

    void bindUrl(ViewTarget viewTarget, String url) {
        urlsByViewId.put(viewTarget.getIdentity(), url);
    }

    void unbindUrl(ViewTarget viewTarget) {
        urlsByViewId.remove(viewTarget.getIdentity());
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);

        private final ThreadGroup group;

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private final String namePrefix;

        private final int priority;

        /**
         * poolNumber is static, so each factory, one per executor, takes the next number: the
         * first pool's threads are uil-pool-1-thread-1, uil-pool-1-thread-2 and so on.
         */
        NamedThreadFactory(int threadPriority, String threadPoolPrefix) {
            priority = threadPriority;
            SecurityManager securityManager = System.getSecurityManager();
            group = (securityManager == null) ? Thread.currentThread().getThreadGroup() : securityManager.getThreadGroup();

            namePrefix = threadPoolPrefix + poolNumber.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable r) {
            // Stack size 0 leaves the platform default; threads are forced to be non-daemon.
            Thread thread = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (thread.isDaemon()) thread.setDaemon(false);
            thread.setPriority(priority);
            return thread;
        }
    }

}
