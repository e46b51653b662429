/*
 * Asks the server to send a one-time password by passing the access token and a ResendOtpRequest
 * to the authentication repository. The reply is mapped to onSendOTPSuccess for status 200 and to
 * onError otherwise. Retrofit failures are split by exception type into onNetworkError and
 * onError, all tagged REQ_SEND_OTP.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.SendOTPInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ResendOtpRequest;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendOTPInteractorImpl implements SendOTPInteractor {

    @Override
    public void execute(String accessToken, ResendOtpRequest resendOtpRequest, AuthenticationAPIRepository authenticationAPIRepository, ResponseCallback callback) {

        authenticationAPIRepository.sendOtp(accessToken, resendOtpRequest, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                // The reply path calls callback directly with no null test, so execute needs a
                // non-null callback whenever a reply can arrive.
                if (response.code() == 200) {
                    //Success OTP
                    callback.onSendOTPSuccess(getRequestId());
                } else {
                    // Any non-200 status, including other 2xx codes, reaches onError with an empty
                    // string rather than the server's reason phrase.
                    callback.onError(getRequestId(), "");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                if (callback != null) {
                    if (t instanceof UnknownHostException || t instanceof IOException) {
                        callback.onNetworkError(getRequestId(), t.getMessage());
                    } else {
                        callback.onError(getRequestId(), t.getMessage());
                    }

                }
            }
        });

    }

    @Override
    public int getRequestId() {
        return RequestIds.REQ_SEND_OTP;
    }
}
