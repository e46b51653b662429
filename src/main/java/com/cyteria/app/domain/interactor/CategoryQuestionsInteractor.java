/*
 * Declares a fetch of one category's questions, keyed by a categoryId String, that reports through
 * four callback methods, each carrying the request id.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.CategoryAttributesApiRepository;

public interface CategoryQuestionsInteractor {

    int getRequestId();

    void execute(String categoryId, CategoryAttributesApiRepository categoryAttributesApiRepository,
                 ResponseCallback responseCallback);

    interface ResponseCallback {

        /**
         * Success yields the requested category id as a String, not a model object.
         */
        void onSuccess(int requestId, String categoryId);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);

        /**
         * A login error is its own outcome here, apart from onError, so implementers must handle
         * both.
         */
        void onLoginError(int requestId, String errorMessage);
    }
}
