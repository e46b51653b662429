/*
 * Declares a token-based logout through AuthenticationAPIRepository. Success carries the response
 * Headers, and logout, network and general errors each have their own callback.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;

import okhttp3.Headers;

public interface LogoutInteractor {

    int getRequestId();

    /**
     * The token is the only input besides the repository and the callback.
     */
    void execute(String token,AuthenticationAPIRepository authenticationAPIRepository, ResponseCallback responseCallback);

    interface ResponseCallback {

        void OnLogoutSuccess(int requestId, Headers headers);

        void onLogoutError(int requestId, String errorMessage);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }

}
