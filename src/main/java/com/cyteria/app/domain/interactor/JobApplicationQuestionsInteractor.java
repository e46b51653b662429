/*
 * Declares a call that submits JobQuestions for one application of one seeker and reports the
 * resulting Item, or else a network or general error.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.applications.Item;
import com.cyteria.app.domain.repository.api.model.applications.JobQuestions;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;

public interface JobApplicationQuestionsInteractor {

    int getRequestId();

    /**
     * Unlike most interactors here, the payload comes last, after the callback, and the three
     * leading Strings can be swapped and still compile.
     */
    void execute(String accessToken, String seekerId, String applicationId, JobApplicationAPIRepository jobApplicationAPIRepository
            , ResponseCallback responseCallback, JobQuestions jobQuestions);

    interface ResponseCallback {

        void onSuccess(int requestId, Item item);
        void onNetworkError(int requestId, String errorMessage);
        void onError(int requestId, String errorMessage);
    }
}
