package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;

public interface ChangePasswordInteractor {

    int getRequestId();

    /**
     * Takes the access token, the old password and the new one as three Strings whose order must
     * be kept.
     */
    void execute(String authToken,String oldPassword,String newPassword, AuthenticationAPIRepository
            authenticationAPIRepository, ResponseCallback responseCallback);

    interface ResponseCallback {

        void onChangePasswordSuccess(int requestId);

        /**
         * Password-specific errors come here, separate from onError.
         */
        void onChangePasswordError(int requestId, String error);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
