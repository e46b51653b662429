/*
 * Sends a job application update through JobApplicationAPIRepository and turns the Retrofit reply
 * into calls on the caller's ResponseCallback. Both execute overloads map outcomes the same way
 * and tag each one with getRequestId(), so a listener shared with other requests can tell which
 * one finished. No state is kept between calls.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.UpdateJobApplicationInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateJobApplicationInteractorImpl implements UpdateJobApplicationInteractor {
    @Override
    public void execute(String accessToken, String jobApplicationId, String status, JobApplicationAPIRepository jobApplicationAPIRepository,
                        final ResponseCallback callback) {
        // Only HTTP 200 counts as success. Any other status goes to onError with the response's
        // status message, and a null response or a failed call is reported as a network error.
        jobApplicationAPIRepository.updateJobApplication(accessToken, jobApplicationId, status, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A null response is treated like a lost connection and reported through
                // onNetworkError with a fixed message.
                if (response != null) {
                    if (response.code() == 200) {
                        // The body type is Void, so success carries no data and null is passed in
                        // its place.
                        callback.onSuccess(getRequestId(), null);
                    } else {
                        callback.onError(getRequestId(), response.message());
                    }
                } else {
                    callback.onNetworkError(getRequestId(), "Network Error");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // t.getMessage() can be null, so the listener may receive a null message.
                callback.onNetworkError(getRequestId(), t.getMessage());
            }
        });
    }

    /**
     * Same outcome mapping as the overload above, but the repository gets a url in place of an id
     * and status, and which request that sends is decided inside the repository.
     */
    @Override
    public void execute(String accessToken, String url, JobApplicationAPIRepository jobApplicationAPIRepository, final ResponseCallback callback) {
        jobApplicationAPIRepository.updateJobApplication(accessToken, url, new
                Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response != null) {
                            if (response.code() == 200) {
                                callback.onSuccess(getRequestId(), null);
                            } else {
                                callback.onError(getRequestId(), response.message());
                            }
                        } else {
                            callback.onNetworkError(getRequestId(), "Network Error");
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        callback.onNetworkError(getRequestId(), t.getMessage());
                    }
                });
    }

    @Override
    public int getRequestId() {
        // Both overloads tag every outcome with this one id.
        return RequestIds.UPDATE_APPLICATION_STATUS;
    }
}
