/*
 * Gives each subclass an Interactor base that holds a MainThreadExecutor, which starts as a new
 * MainThreadExecutorImp per instance and can be replaced later.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.executor.Interactor;
import com.cyteria.app.executor.MainThreadExecutor;
import com.cyteria.app.executor.MainThreadExecutorImp;

public abstract class AbstractInteractor implements Interactor {

    private MainThreadExecutor mainThreadExecutor = new MainThreadExecutorImp();

    public MainThreadExecutor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    /**
     * Stores the argument with no null check, so passing null makes getMainThreadExecutor return
     * null.
     */
    public void setMainThreadExecutor(MainThreadExecutor mainThreadExecutor) {
        this.mainThreadExecutor = mainThreadExecutor;
    }

}
