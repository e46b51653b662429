/*
 * Creates a user account from UserDetails through the authentication repository and maps the
 * server's status code onto specific ResponseCallback methods. A 200 reply hands the headers and
 * the JobSeeker body to OnSuccess. A 400 and a 401 are both reported as login errors, the 400 with
 * the error body's text, and a 403 is reported as an existing-user error with the error body's
 * text. Any other status gets a fixed retry message through onError, and Retrofit failures become
 * network errors for I/O exceptions and generic errors otherwise, all tagged REQ_SIGN_UP.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import android.content.Context;

import com.cyteria.app.domain.interactor.SignupInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupInteractorImpl implements SignupInteractor {
    private final Context mContext;
    private ResponseCallback callback;

    public SignupInteractorImpl(final Context context) {
        mContext = context;
    }

    @Override
    public void execute(UserDetails userDetails, AuthenticationAPIRepository authenticationAPIRepository, ResponseCallback callback) {
        this.callback = callback;
        authenticationAPIRepository.createUser(userDetails, new Callback<JobSeeker>() {

            @Override
            public void onResponse(Call<JobSeeker> call, Response<JobSeeker> response) {

                if (callback != null) {
                    // Only these four exact codes have their own handling; a 201 or a 500, for
                    // example, falls to default and reaches onError.
                    switch (response.code()) {
                        case 200:
                            //body has user details
                            if (response != null) {

                                callback.OnSuccess(getRequestId(), response.headers(), response.body());
                            }

                            break;
                        // A 400 passes the error body's content to onLoginError; if reading it
                        // throws, a fixed credentials message is sent instead.
                        case 400:
                            //Error Response
                            try {
                                // errorBody().string() consumes the body stream, so the error text
                                // can be read from this response only once.
                                callback.onLoginError(getRequestId(), response.errorBody().string());
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onLoginError(getRequestId(), "User ID/Password Combination is wrong. Please try again.");
                            }

                            break;
                        case 401:
                            //Error Response
                            callback.onLoginError(getRequestId(), "User ID/Password Combination is wrong. Please try again.");

                            break;
                        case 403:
                            //Error Response
                            try {
                                // The error body is read once here, as in the 400 case; if that
                                // read throws, the existing-user error is still reported but with
                                // a null message, so the handler must accept null.
                                callback.onUserAlreadyExistsError(getRequestId(), response.errorBody().string());
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onUserAlreadyExistsError(getRequestId(), null);
                            }

                            break;
                        default:
                            // Fixed text rather than the reason phrase, so the caller never sees
                            // the actual status for unexpected codes.
                            callback.onError(getRequestId(), "Something Went Wrong. Please try later.");
                            break;
                    }

                }
            }

            @Override
            public void onFailure(Call<JobSeeker> call, Throwable t) {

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
        return RequestIds.REQ_SIGN_UP;
    }
}
