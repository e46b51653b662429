/*
 * Declares two ways to update a job application, one by action URL and one by application id and
 * status. Both report the resulting Item through the same callback.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.applications.Item;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;

public interface UpdateJobApplicationInteractor {

    int getRequestId();

    /**
     * This overload takes an action URL the backend handed out as a String.
     */
    void execute(String accessToken, String url, JobApplicationAPIRepository jobApplicationAPIRepository,
                 ResponseCallback responseCallback);

    /**
     * Both overloads begin with two Strings, and this one adds a third String before the
     * repository, so the number of String arguments decides which overload a call reaches.
     */
    void execute(String accessToken, String jobApplicationId, String status, JobApplicationAPIRepository
            jobApplicationAPIRepository, ResponseCallback responseCallback);

    interface ResponseCallback {

        void onSuccess(int requestId, Item item);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
