/*
 * Base contract every presenter here extends: setView binds it to one View subtype.
 */
package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.View;

public interface Presenter<T extends View> {

    void setView(T view);
}
