/*
 * Declares a fetch of a job seeker's applications, narrowed by a status String, a modified-after
 * String and start and size ints. Success hands over the raw retrofit Response wrapping a
 * JobApplicationList rather than the unwrapped body.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.applications.JobApplicationList;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;

import retrofit2.Response;

public interface JobApplicationInteractor {

    int getRequestId();

    /**
     * The modified date and the start and size come after the callback, not before it.
     */
    void execute(String accessToken, String jobSeekerId, String status, JobApplicationAPIRepository
            jobApplicationAPIRepository, ResponseCallback responseCallback, String modifiedAfter, int start, int size);

    interface ResponseCallback {

        /**
         * Because the whole Response is passed, reading the status code and the body, which
         * retrofit leaves null on a non-success status, falls to the callback.
         */
        void onSuccess(int requestId, Response<JobApplicationList> response);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
