/*
 * Presenter contract bound to a SignupView: it signs up a user from name, mobile, password, email
 * and an isOwn flag, and checks each field separately.
 */
package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.SignupView;

public interface SignupPresenter extends Presenter<SignupView> {

    void signupUser(final String fName, final String mobile, final String password, final String email, final boolean isOwn);

    /**
     * Each validator returns a boolean, so a caller can check one field at a time before
     * signupUser.
     */
    boolean validateEmail(final String email);

    boolean validatePassword(final String password);

    boolean validateName(final String name);

    boolean validateMobile(String mobile);
}
