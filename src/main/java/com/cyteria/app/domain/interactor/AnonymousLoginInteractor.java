/*
 * Declares an anonymous login call that takes only a repository and a callback, and reports back
 * through one of four callback methods, each tagged with the request id.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;

import okhttp3.Headers;

public interface AnonymousLoginInteractor {

    int getRequestId();

    void execute(AuthenticationAPIRepository authenticationAPIRepository, ResponseCallback responseCallback);

    interface ResponseCallback {

        /**
         * Success hands back only the response Headers, with no user body, unlike the success
         * callback of LoginInteractor.
         */
        void OnLoginSuccess(int requestId, Headers headers);

        void onLoginError(int requestId, String errorMessage);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
