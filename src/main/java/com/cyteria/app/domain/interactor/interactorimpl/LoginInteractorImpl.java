/*
 * Logs a user in by sending a User built from the id and password to the authentication repository
 * and mapping the reply onto a ResponseCallback. A 200 reply hands over both the headers and the
 * UserResponse body. A 401 is reported as a login error with a fixed wrong-credentials message,
 * and every other status becomes a generic error with a fixed retry message. Retrofit failures are
 * split into network errors for I/O exceptions and generic errors otherwise, all tagged REQ_LOGIN.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.LoginInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.model.UserResponse;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.User;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginInteractorImpl implements LoginInteractor {


    private ResponseCallback callback;

    @Override
    public void execute(String userId, String password, AuthenticationAPIRepository authenticationAPIRepository, ResponseCallback callback) {
        this.callback = callback;

        authenticationAPIRepository.login(new User(userId, password), new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (callback != null) {
                    // Cases match exact codes, so a 201 falls to default and reaches onError, and
                    // a 403 is not treated as a credentials problem.
                    switch (response.code()) {
                        case 200:
                            //body has user details
                            callback.OnLoginSuccess(getRequestId(), response.headers(),
                                    response.body());
                            break;

                        case 401:
                            //Error Response
                            callback.onLoginError(getRequestId(), "User ID/Password Combination is wrong. Please try again.");

                            break;

                        default:
                            callback.onError(getRequestId(), "Something Went Wrong. Please try later.");
                            break;
                    }

                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {

                if (callback != null) {
                    // Any IOException, including UnknownHostException, is a network error.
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
        return RequestIds.REQ_LOGIN;
    }
}
