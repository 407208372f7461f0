package com.nortevan.base.bolts;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A minimal Bolts-style task: only starting work on a background thread is supported. Callers
 * never read the result, so a failure is logged as an UnobservedTaskException.
 */
public class Task<TResult> {
    private static final String TAG = "sdk-base-task";

    /**
     * Shared pool for background work; threads are created as needed and reused.
     */
    private static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Instances come only from callInBackground.
     */
    private Task() {
    }

    /**
     * The returned Task carries nothing: the callable's result is dropped and an exception is
     * logged, never rethrown.
     */
    public static <TResult> Task<TResult> callInBackground(final Callable<TResult> callable) {
        BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callable.call();
                } catch (Exception e) {
                    // Only Exception is caught; an Error propagates to the pool thread.
                    Log.e(TAG, "background task failed", new UnobservedTaskException(e));
                }
            }
        });
        return new Task<>();
    }
}
