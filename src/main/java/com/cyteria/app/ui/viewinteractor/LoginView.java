/*
 * Callbacks a login presenter drives: validation, loading, errors and network errors, then
 * success. Success passes the okhttp3 Headers with the UserResponse, through onLoginSuccess or
 * through onLoginEmployer.
 */
package com.cyteria.app.ui.viewinteractor;

import com.cyteria.app.domain.repository.api.model.UserResponse;

import okhttp3.Headers;

public interface LoginView extends View {

    void onValidationSuccess();

    void onValidationError(final String message);

    void showLoading();

    void hideLoading();

    void onError(final String message);

    void onNetworkError(final String message);

    void onLoginSuccess(final Headers headers, UserResponse loginResponse);

    /**
     * Carries the same arguments as onLoginSuccess; it is the separate route for an employer
     * login.
     */
    void onLoginEmployer(final Headers headers, UserResponse loginResponse);
}
