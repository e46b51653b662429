/*
 * Declares a job post application call whose result arrives through one of four callback methods,
 * each carrying an int request id alongside the Item or a message.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.applications.Item;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;

public interface ApplyJobPostInteractor {

    int getRequestId();

    /**
     * Three Strings appear in a row, so swapping any two of them still compiles.
     */
    void execute(String authorization, String jobPostId, String ownerId, JobApplicationAPIRepository jobApplicationAPIRepository,
                 ResponseCallback responseCallback);

    interface ResponseCallback {

        void onSuccess(int requestId, Item response);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);

        /**
         * This is a fourth outcome beside success and the two errors, and it carries a message
         * String rather than an Item.
         */
        void onValidateNumber(int requestId, String message);
    }
}
