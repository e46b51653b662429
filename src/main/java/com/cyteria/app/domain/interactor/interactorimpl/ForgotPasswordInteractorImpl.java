/*
 * Sends a forgot-password request for an email or phone value and reports the outcome on a
 * ResponseCallback. execute stores the callback in a field, then passes a ForgotPassword request
 * and a Retrofit callback to the authentication repository. The Retrofit callback reads that field
 * when the reply arrives and tags every outcome with REQ_FORGOT_PASSWORD.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.ForgotPasswordInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ForgotPassword;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordInteractorImpl implements ForgotPasswordInteractor {


    /**
     * Read at reply time, not captured at call time, so if execute runs again before a reply
     * lands, that reply goes to the newer callback; a null value drops replies without notice.
     */
    private ResponseCallback responseCallback;

    @Override
    public void execute(String emailOrPhone, AuthenticationAPIRepository authenticationAPIRepository, ResponseCallback callback) {
        responseCallback = callback;
        authenticationAPIRepository.forgotPassword(new ForgotPassword(emailOrPhone), new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (responseCallback != null) {
                    // Only exactly 200 forwards the headers; 401, a 204 or any other code reaches
                    // onError with a null message.
                    switch (response.code()) {
                        case 200:
                            responseCallback.onForgotPasswordSuccess(getRequestId(), response.headers());
                            break;
                        case 401:
                            responseCallback.onError(getRequestId(), null);
                            break;

                        default:
                            responseCallback.onError(getRequestId(), null);
                            break;
                    }

                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (responseCallback != null) {
                    // UnknownHostException is itself an IOException, so every I/O failure becomes
                    // a network error and any other throwable a generic one.
                    if (t instanceof UnknownHostException || t instanceof IOException) {
                        responseCallback.onNetworkError(getRequestId(), t.getMessage());
                    } else {
                        responseCallback.onError(getRequestId(), t.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public int getRequestId() {
        return RequestIds.REQ_FORGOT_PASSWORD;
    }
}
