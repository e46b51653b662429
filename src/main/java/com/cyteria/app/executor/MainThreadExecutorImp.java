/*
 * Runs each task asynchronously on the UI thread by posting it to a Handler bound to the main
 * looper; execute returns before the task runs.
 */
package com.cyteria.app.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts each task to the main looper, so interactors created on worker threads still call back on
 * the UI thread.
 */
public class MainThreadExecutorImp implements MainThreadExecutor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }
}
