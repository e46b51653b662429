/*
 * Changes the signed-in user's password. execute sends the old and new passwords in a
 * ChangePassword body together with the auth token, and Retrofit later reports the outcome through
 * onResponse or onFailure. Status 200 is success, 401 is reported as a wrong-credentials error,
 * and anything else is a generic error, all tagged with REQ_CHANGE_PASSWORD.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.ChangePasswordInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ChangePassword;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordInteractorImpl implements ChangePasswordInteractor {

    private ResponseCallback callback;

    @Override
    public void execute(String authtoken, String oldPassword, String newPassword,
                        AuthenticationAPIRepository apiRepository, final ResponseCallback callback) {
        this.callback = callback;

        apiRepository.changePassword(authtoken, new ChangePassword(oldPassword,
                newPassword), new Callback<Void>() {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                switch (response.code()) {
                    case 200: {
                        // Only an exact 200 counts as success; another 2xx status reaches the
                        // default branch.
                        callback.onChangePasswordSuccess(getRequestId());
                        break;
                    }
                    case 401: {
                        // The 401 case goes to onChangePasswordError rather than onError, which
                        // keeps a rejected password apart from general failures.
                        callback.onChangePasswordError(getRequestId(),
                                "User ID/Password Combination is wrong. Please try again.");
                        break;
                    }
                    default:
                        callback.onError(getRequestId(), "Something Went Wrong. Please try later.");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    // An IOException of any kind, an unresolved host included, is a network error;
                    // other throwables go to onError with their message.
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
        return RequestIds.REQ_CHANGE_PASSWORD;
    }
}
