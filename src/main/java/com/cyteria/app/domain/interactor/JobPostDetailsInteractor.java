/*
 * Declares a fetch of one job post's details by id, reporting the raw retrofit Response of
 * JobPostDetails or a network or general error, each tagged with the request id.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.jobpost.JobPostDetails;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobPostAPIRepository;

import retrofit2.Response;

public interface JobPostDetailsInteractor {

    int getRequestId();

    /**
     * accessToken and jobPostId are adjacent Strings, so swapping them still compiles.
     */
    void execute(String accessToken, String jobPostId, JobPostAPIRepository apiRepository, ResponseCallback
            responseCallback);

    interface ResponseCallback {

        void onSuccess(int requestId, Response<JobPostDetails> response);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
