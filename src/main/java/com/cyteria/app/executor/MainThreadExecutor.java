/*
 * Takes a Runnable to execute; the thread it runs on depends on the implementation.
 */
package com.cyteria.app.executor;

public interface MainThreadExecutor {

    void execute(Runnable task);
}
