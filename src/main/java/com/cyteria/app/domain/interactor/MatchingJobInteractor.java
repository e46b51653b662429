/*
 * Declares a paged fetch of matching job posts for a job seeker that returns the raw retrofit
 * Response of MatchingJobPost, the same type JobPostInteractor returns.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobPostAPIRepository;

import retrofit2.Response;

public interface MatchingJobInteractor {

    int getRequestId();

    /**
     * accessToken and jobSeekerId are adjacent Strings, so their order must be kept.
     */
    void execute(String accessToken, String jobSeekerId, int page, JobPostAPIRepository jobPostAPIRepository,
                 ResponseCallback responseCallback);

    interface ResponseCallback {

        void onSuccess(int requestId, Response<MatchingJobPost> response);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
