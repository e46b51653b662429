package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobPostAPIRepository;

import retrofit2.Response;

public interface JobPostInteractor {

    int getRequestId();

    /**
     * The seven Strings from searchQuery to salary can be swapped and still compile. minExperience
     * and salary are Strings, not numbers.
     */
    void execute(String accountId, int page, String searchQuery, String location, String category, String
            subCategory, String jobType, String minExperience, String salary, int totalResult,
                 JobPostAPIRepository jobPostAPIRepository, ResponseCallback responseCallback);

    interface ResponseCallback {

        void onSuccess(int requestId, Response<MatchingJobPost> response);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
