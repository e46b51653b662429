/*
 * Accepts an Interactor to run; when and on which thread is up to implementations.
 */
package com.cyteria.app.executor;

public interface InteractorExecutor {

    void run(Interactor interactor);
}
