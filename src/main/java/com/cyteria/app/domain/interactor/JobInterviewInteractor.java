package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.interview.InterviewList;
import com.cyteria.app.domain.repository.api.retrofit.implementation.InterviewAPIRepository;

public interface JobInterviewInteractor {

    int getRequestId();

    /**
     * jobId precedes accountId. searchQuery and page sit between the repository and the callback.
     */
    void execute(String jobId, String accountId, InterviewAPIRepository interviewAPIRepository, String searchQuery,
                 int page, ResponseCallback responseCallback);

    interface ResponseCallback {

        /**
         * Success carries an InterviewList object rather than a raw retrofit Response.
         */
        void onSuccess(int requestId, InterviewList interviewList);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
