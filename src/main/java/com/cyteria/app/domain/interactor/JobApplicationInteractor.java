package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.applications.JobApplicationList;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;

import retrofit2.Response;

public interface JobApplicationInteractor {

    int getRequestId();

    /**
     * The status filter and the page and size come after the callback, not before it.
     */
    void execute(String accountGid, String jobPostId, String searchQuery, JobApplicationAPIRepository
            jobApplicationAPIRepository, ResponseCallback responseCallback, String status, int page, int size);

    interface ResponseCallback {

        /**
         * Hands over the whole retrofit Response. Its body is null for non-2xx codes, so check
         * before reading it.
         */
        void onSuccess(int requestId, Response<JobApplicationList> response);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
