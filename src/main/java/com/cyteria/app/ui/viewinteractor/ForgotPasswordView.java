/*
 * Callbacks a forgot-password presenter drives: validation, loading, errors, and success split
 * into email, phone and overall reset.
 */
package com.cyteria.app.ui.viewinteractor;

public interface ForgotPasswordView extends View {

    void onValidationError();

    void onValidationSuccess();

    void showLoading();

    void hideLoading();

    void onError(final String message);

    void onSuccessEmail();

    void onSuccessPhone();

    void onForgotPasswordSuccess();

}
