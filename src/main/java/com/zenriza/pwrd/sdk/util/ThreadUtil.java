package com.zenriza.pwrd.sdk.util;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background threads shared by the SDK's requests.
 */
public class ThreadUtil {

    private static ThreadUtil instance;

    private final ExecutorService singleExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "zenriza-sdk-single");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadUtil() {
    }

    public static synchronized ThreadUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ThreadUtil();
        }
        return instance;
    }

    /** One worker thread: tasks given to it run one after another, in order. */
    public ExecutorService getSingleExecutor() {
        return singleExecutor;
    }
}
