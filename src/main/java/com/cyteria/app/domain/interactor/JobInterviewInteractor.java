/*
 * Declares a paged fetch of a job seeker's interviews, narrowed by a status String, that reports
 * an unwrapped InterviewList on success rather than a retrofit Response.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.interview.InterviewList;
import com.cyteria.app.domain.repository.api.retrofit.implementation.InterviewAPIRepository;

public interface JobInterviewInteractor {

    int getRequestId();

    /**
     * accessToken precedes jobSeekerId. status and page sit between the repository and the callback.
     */
    void execute(String accessToken, String jobSeekerId, InterviewAPIRepository interviewAPIRepository, String status,
                 int page, ResponseCallback responseCallback);

    interface ResponseCallback {

        /**
         * The model arrives directly, so the HTTP status of the reply is not visible to this
         * callback.
         */
        void onSuccess(int requestId, InterviewList interviewList);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
