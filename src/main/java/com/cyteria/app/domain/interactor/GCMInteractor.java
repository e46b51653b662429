package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.CommonsApiRepository;

public interface GCMInteractor {

    int getRequestId();

    /**
     * jobseekerId is the only int. The three Strings before it sit side by side, so their order
     * matters.
     */
    void execute(String accessToken, String key, String mobileUserAgent, int jobseekerId, CommonsApiRepository
            commonsAPIRepository, ResponseCallback responseCallback);

    interface ResponseCallback {

        void onGCMRegistrationSuccess(int requestId);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
