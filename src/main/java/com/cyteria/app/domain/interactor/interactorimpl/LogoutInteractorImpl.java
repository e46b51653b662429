/*
 * Ends a session by sending the access token to the authentication repository's logout call and
 * translating the reply for a ResponseCallback. A 200 reply passes the headers to OnLogoutSuccess,
 * and a 401 goes to onLogoutError with a fixed credentials message. Any other status reaches
 * onError with the fixed text "Network Error". Retrofit failures go to onNetworkError for I/O
 * exceptions and to onError otherwise.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.LogoutInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoutInteractorImpl implements LogoutInteractor {


    private ResponseCallback callback;

    @Override
    public void execute(String accessToken, AuthenticationAPIRepository authenticationAPIRepository, ResponseCallback callback) {
        this.callback = callback;

        authenticationAPIRepository.logout(accessToken, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    // Codes are matched exactly; a 204 reply, for example, falls to default and is
                    // reported through onError.
                    switch (response.code()) {
                        case 200:
                            callback.OnLogoutSuccess(getRequestId(), response.headers());
                            break;
                        case 401:
                            //Error Response
                            callback.onLogoutError(getRequestId(), "Login Credentials are wrong. Please try again.");
                            break;
                        default:
                            callback.onError(getRequestId(), "Network Error");
                            break;
                    }

                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                // A null callback means failures are dropped without notice.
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
        // REQ_LOGOUT tags every outcome of this call.
        return RequestIds.REQ_LOGOUT;
    }
}
