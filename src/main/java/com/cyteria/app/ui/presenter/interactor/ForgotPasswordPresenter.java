/*
 * Presenter contract bound to a ForgotPasswordView, which validates a single credential string,
 * starts a reset with it and reports its kind as an int.
 */
package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.ForgotPasswordView;

public interface ForgotPasswordPresenter extends Presenter<ForgotPasswordView> {

    void initiateForgotPassword(final String credential);

    void validateCredential(String credential);

    int isUserNameEmailPhoneNumber();

}
