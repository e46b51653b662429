/*
 * Fetches the details of one job post by id, using an access token, through the job-post
 * repository. A reply with a null callback is dropped. Otherwise exactly 200 sends the full
 * Response to onSuccess, so the caller unwraps the JobPostDetails body, and any other status sends
 * the HTTP reason phrase to onError. Transport failures become network errors for I/O exceptions
 * and generic errors otherwise.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.JobPostDetailsInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.model.jobpost.JobPostDetails;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobPostAPIRepository;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobPostDetailsInteractorImpl implements JobPostDetailsInteractor{
    @Override
    public void execute(String accessToken, String jobpostId, JobPostAPIRepository jobPostAPIRepository, ResponseCallback callback) {


        jobPostAPIRepository.getJobPostDetails(accessToken, jobpostId, new Callback<JobPostDetails>() {
            @Override
            public void onResponse(Call<JobPostDetails> call, Response<JobPostDetails> response) {

                if (callback != null) {

                    // A 204 or 304, for example, lands in onError because only 200 is matched.
                    if (response.code() == 200) {
                        callback.onSuccess(getRequestId(), response);

                    } else {

                        callback.onError(getRequestId(), response.message());
                    }
                }
            }

            @Override
            public void onFailure(Call<JobPostDetails> call, Throwable t) {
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
        // Every outcome is tagged REQ_JOB_POST_DETAILS so a shared listener can tell this request
        // apart.
        return RequestIds.REQ_JOB_POST_DETAILS;
    }
}
