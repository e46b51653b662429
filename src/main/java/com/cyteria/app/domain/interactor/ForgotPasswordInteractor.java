package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;

import okhttp3.Headers;

public interface ForgotPasswordInteractor {

    int getRequestId();

    /**
     * Besides the repository and callback, the email or phone number is the only input.
     */
    void execute(String emailOrPhone, AuthenticationAPIRepository authenticationAPIRepository, ResponseCallback responseCallback);

    interface ResponseCallback {

        /**
         * Success returns only the response Headers, with no body model.
         */
        void onForgotPasswordSuccess(int requestId, Headers headers);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
