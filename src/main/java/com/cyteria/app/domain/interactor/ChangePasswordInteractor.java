package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;

public interface ChangePasswordInteractor {

    int getRequestId();

    /**
     * Takes the old password, the new one and its confirmation as three Strings whose order must
     * be kept.
     */
    void execute(String oldPassword,String newPassword,String confirmNewPassword, AuthenticationAPIRepository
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
