/*
 * Logs in as an anonymous user through the authentication repository and turns Retrofit's
 * asynchronous result into calls on the caller's ResponseCallback. execute starts the request and
 * returns at once. The outcome arrives later, in onResponse for any HTTP reply or in onFailure
 * when no reply was received. Every outcome is tagged with REQ_LOGIN so a listener shared by
 * several requests can tell them apart.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.AnonymousLoginInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnonymousLoginInteractorImpl implements AnonymousLoginInteractor {

    private ResponseCallback callback;

    @Override
    public void execute(AuthenticationAPIRepository authenticationApi, final ResponseCallback callback) {
        this.callback = callback;
        authenticationApi.loginAsAnonymousUser(new Callback<Void>() {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    // Matches exact status codes, so a 2xx other than 200, such as 204, falls to
                    // the default branch and is reported as an error.
                    switch (response.code()) {
                        case 200: {
                            // Success hands over the raw response headers rather than a body,
                            // because the call is typed Void.
                            callback.OnLoginSuccess(getRequestId(), response.headers());
                            break;
                        }
                        case 401: {
                            callback.onLoginError(getRequestId(), "User ID/Password Combination is wrong. Please try again.");
                            break;
                        }
                        default: callback.onError(getRequestId(), "Something Went Wrong. Please try later.");
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    // UnknownHostException is itself an IOException, so any I/O failure, including
                    // a failed host lookup, is reported as a network error; any other throwable,
                    // such as a conversion error, goes to onError.
                    if ((t instanceof UnknownHostException) || (t instanceof IOException)) {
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
        return RequestIds.REQ_LOGIN;
    }
}
