/*
 * Declares a username and password login whose success carries both the response Headers and a
 * UserResponse body, with three kinds of error reported apart.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.UserResponse;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;

import okhttp3.Headers;

public interface LoginInteractor {

    int getRequestId();

    void execute(String username, String password, AuthenticationAPIRepository authenticationAPIRepository, ResponseCallback responseCallback);

    interface ResponseCallback {

        void OnLoginSuccess(int requestId, Headers headers, UserResponse userResponse);

        /**
         * A login failure has its own path here, separate from network errors and general errors.
         */
        void onLoginError(int requestId, String errorMessage);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
