package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.OtpRequest;

public interface VerifyPhoneInteractor {

    int getRequestId();

    /**
     * The access token is paired with an OtpRequest, as SendOTPInteractor pairs it with a
     * ResendOtpRequest.
     */
    void execute(String accessToken, OtpRequest otpRequest, AuthenticationAPIRepository authenticationAPIRepository, ResponseCallback responseCallback);

    interface ResponseCallback {

        /**
         * Success carries only the requestId, with no data.
         */
        void onVerifySuccess(int requestId);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
