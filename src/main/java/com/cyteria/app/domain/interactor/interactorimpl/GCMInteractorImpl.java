/*
 * Registers a push token for a jobseeker by building a GCMObject from the key, user agent and
 * jobseeker id and sending it with the access token through the commons repository. The Retrofit
 * callback maps the reply to onGCMRegistrationSuccess or to onError with the HTTP status message.
 * Transport failures go to onNetworkError or onError with the throwable's message, all tagged
 * REQ_REGISTER_GCM.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.GCMInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.retrofit.implementation.CommonsApiRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.GCMObject;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GCMInteractorImpl implements GCMInteractor {

    private ResponseCallback callback;

    @Override
    public void execute(String accessToken, String key, String mobileUserAgent, int jobseekerId, CommonsApiRepository commonsApiRepository, ResponseCallback callback) {
        this.callback = callback;
        commonsApiRepository.registerGCMToken(accessToken, new GCMObject(key, mobileUserAgent, jobseekerId), new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                // Only a 2xx status is a successful registration; any other goes to onError.
                if (response.isSuccessful()) {
                    callback.onGCMRegistrationSuccess(getRequestId());
                } else {
                    // response.message() is the HTTP reason phrase, such as "Not Found" for a 404,
                    // not text read from the response body.
                    callback.onError(getRequestId(), response.message());
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                if (callback != null) {
                    // Any IOException, UnknownHostException included, counts as a network error;
                    // every other throwable reaches onError.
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
        return RequestIds.REQ_REGISTER_GCM;
    }
}
