/*
 * Searches job posts by gender, a center point, a bounding box given by top-left and bottom-right
 * corners, a category and a page number. execute passes every filter as received, coordinates
 * still as strings, to the job-post repository. The Retrofit callback sends a 200 reply as the
 * whole Response to onSuccess and any other status to onError with the HTTP reason phrase.
 * Transport failures go to onNetworkError for I/O exceptions and to onError otherwise, all tagged
 * REQ_JOB_SEARCH.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.JobPostInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobPostAPIRepository;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobPostInteractorImpl implements JobPostInteractor {
    @Override
    public void execute(String header, int gender, String lat, String lng,
                        String topLeftLat, String topLeftLng, String bottomRightLat,
                        String bottomRightLng,
                        String category, int pageNumber, JobPostAPIRepository jobPostAPIRepository, ResponseCallback callback) {

        // Filters are forwarded in the same order, with no conversion or checks here.
        jobPostAPIRepository.getJobPostByFilter(header, gender, lat, lng, topLeftLat, topLeftLng, bottomRightLat, bottomRightLng, category, pageNumber, new Callback<MatchingJobPost>() {
            @Override
            public void onResponse(Call<MatchingJobPost> call, Response<MatchingJobPost> response) {

                // With no callback the reply is discarded.
                if (callback != null) {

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
                    // UnknownHostException is a subclass of IOException, so the IOException test
                    // alone already decides which branch runs.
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
        return RequestIds.REQ_JOB_SEARCH;
    }
}
