/*
 * A unit of work typed as a Runnable, taken by InteractorExecutor.
 */
package com.cyteria.app.executor;

public interface Interactor extends Runnable {
}
