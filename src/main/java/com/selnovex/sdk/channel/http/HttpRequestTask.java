/*
 * Runs an IRequest.HttpConnect on a shared thread pool and returns its HttpResult to a callback on
 * the main thread. execute queues the work; the worker calls getResult and, when a callback was
 * given, onResponse posts the result through a Handler bound to the main Looper. A failure in
 * getResult is printed and the callback receives null. An exception thrown by the callback is
 * caught on the main thread.
 */
package com.selnovex.sdk.channel.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步的http请求任务
 */
public class HttpRequestTask {

    private static Handler mainLoopHandler;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * On 4 cores the pool keeps 5 core threads and allows 9 at most, and idle threads above the
     * core count end after 10 s. Because the queue has no bound, tasks wait in it rather than
     * start threads beyond the core count.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final long KEEP_ALIVE = 10L;
    private static final ThreadFactory mThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named DFThread#1, DFThread#2 and so on.
            return new Thread(r, "DFThread#" + mCount.getAndIncrement());
        }
    };

    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            mThreadFactory);

    public static void execute(final int requestCode, final IRequest.HttpConnect request, final IHttpCallback callback) {
        THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                HttpResult result = null;
                try {
                    result = request.getResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    onResponse(requestCode, result, callback);
                }
            }
        });
    }

    private static void onResponse(final int requestCode, final HttpResult result, final IHttpCallback callback, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResult(requestCode, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void onResponse(final int requestCode, final HttpResult result, final IHttpCallback callback) {
        onResponse(requestCode, result, callback, getMainLoopHandler());
    }

    /**
     * Created on first use and reused afterwards.
     */
    private static Handler getMainLoopHandler() {
        if (mainLoopHandler == null) {
            mainLoopHandler = new Handler(Looper.getMainLooper());
        }
        return mainLoopHandler;
    }
}
