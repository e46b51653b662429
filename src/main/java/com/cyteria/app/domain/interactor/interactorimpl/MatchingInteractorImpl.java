/*
 * Fetches a page of jobs matched to a jobseeker, using an access token, jobseeker id and page
 * number, through the job-post repository. The Retrofit callback sends a 200 reply as the whole
 * Response to onSuccess, leaving the MatchingJobPost body to the caller. Any other status goes to
 * onError with the HTTP reason phrase. I/O failures go to onNetworkError and other throwables to
 * onError, all tagged REQ_MATCHING_JOBS.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.MatchingJobInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobPostAPIRepository;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MatchingInteractorImpl implements MatchingJobInteractor{
    @Override
    public void execute(String accessToken, String jobseekerid, int pageNumber, JobPostAPIRepository jobPostAPIRepository, ResponseCallback callback) {

        jobPostAPIRepository.getMatchingJobs(accessToken, jobseekerid,pageNumber, new Callback<MatchingJobPost>() {
            @Override
            public void onResponse(Call<MatchingJobPost> call, Response<MatchingJobPost> response) {

                if (callback != null) {

                    // Only exactly 200 counts; other 2xx codes are reported as errors.
                    if (response.code() == 200) {
                        callback.onSuccess(getRequestId(), response);
                    } else {
                        callback.onError(getRequestId(), response.message());
                    }
                }
            }

            @Override
            public void onFailure(Call<MatchingJobPost> call, Throwable t) {

                if (callback != null) {
                    // UnknownHostException is already an IOException, so this test is true for
                    // every I/O failure.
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
        return RequestIds.REQ_MATCHING_JOBS;
    }
}
