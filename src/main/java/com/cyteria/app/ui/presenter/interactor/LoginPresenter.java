/*
 * Presenter contract bound to a LoginView, which checks a user name and password locally or logs
 * the user in with them.
 */
package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.LoginView;

public interface LoginPresenter extends Presenter<LoginView> {

    void loginUser(final String userName, final String password);

    void localValidateCredentials(final String userName, final String password);
}
