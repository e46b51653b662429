package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobPostAPIRepository;

import retrofit2.Response;

public interface JobPostInteractor {

    int getRequestId();

    /**
     * The seven Strings from lat to category can be swapped and still compile. The coordinates are
     * Strings, not numbers.
     */
    void execute(String accessToken, int gender, String lat, String lng, String topLeftLat, String
            topLeftLng, String bottomRightLat, String bottomRightLng, String category, int pageNumber,
                 JobPostAPIRepository jobPostAPIRepository, ResponseCallback responseCallback);

    interface ResponseCallback {

        void onSuccess(int requestId, Response<MatchingJobPost> response);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
