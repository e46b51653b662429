/*
 * Callbacks a change-password presenter drives: validation result, loading start and stop, general
 * errors, and the outcome of the change. It also exposes the application Context.
 */
package com.cyteria.app.ui.viewinteractor;

import android.content.Context;

public interface ChangePasswordView extends View {

    Context getApplicationContext();

    void onValidationError(final String message);

    void onValidationSuccess();

    void showLoading();

    void hideLoading();

    void onError(final String message);

    void onChangePasswordError();

    void onChangePasswordSuccess();
}
