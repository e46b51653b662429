package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.CategoryAttributesApiRepository;

public interface CategoryQuestionsInteractor {

    int getRequestId();

    void execute(String jobId, CategoryAttributesApiRepository categoryAttributesApiRepository,
                 ResponseCallback responseCallback);

    interface ResponseCallback {

        /**
         * Success yields the response as a plain String, not a model object.
         */
        void onSuccess(int requestId, String response);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);

        /**
         * Login errors are reported apart from onError, so callers can handle them separately.
         */
        void onLoginError(int requestId, String errorMessage);
    }
}
