/*
 * Sends the OTP request and access token through the repository. It turns the asynchronous
 * Retrofit result into ResponseCallback calls, each tagged with this interactor's request id.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.VerifyPhoneInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.OtpRequest;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks a one-time password against the backend, reporting under REQ_VERIFY_OTP.
 */
public class VerifyPhoneInteractorImpl implements VerifyPhoneInteractor {

    @Override
    public void execute(String accessToken, OtpRequest otpRequest, AuthenticationAPIRepository authenticationAPIRepository, ResponseCallback callback) {

        authenticationAPIRepository.verifyOtp(accessToken, otpRequest, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only exactly 200 counts as verified. Any other status, including other 2xx
                // codes, is reported as an error with an empty message.
                if (response.code() == 200) {
                    callback.onVerifySuccess(getRequestId());
                } else {
                    callback.onError(getRequestId(), "");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    // UnknownHostException is itself an IOException, so every I/O failure is
                    // reported as a network error. Any other throwable becomes a general error
                    // carrying its message.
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
        // The same id tags every callback, so one ResponseCallback can tell this request apart
        // from others.
        return HttpConstants.RequestIds.REQ_VERIFY_OTP;
    }
}
