/*
 * Presenter contract bound to a ChangePasswordView, which checks the old, new and confirm
 * passwords and then starts the change.
 */
package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.ChangePasswordView;

public interface ChangePasswordPresenter extends Presenter<ChangePasswordView> {

    void validatePassword(final String oldPassword, final String newPassword, final String confirmPassword);

    void initiateChangePassword();

}
