/*
 * Declares an OTP send call built from a ResendOtpRequest. Its success carries only the request id
 * and no response data, and network and general errors have their own callbacks.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ResendOtpRequest;

public interface SendOTPInteractor {

    int getRequestId();

    /**
     * The access token is passed alongside a ResendOtpRequest.
     */
    void execute(String accessToken, ResendOtpRequest resendOtpRequest, AuthenticationAPIRepository authenticationAPIRepository, ResponseCallback responseCallback);

    interface ResponseCallback {

        void onSendOTPSuccess(int requestId);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
