package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.UserApiRepository;

public interface UploadProfilePicInteractor {

    int getRequestId();

    /**
     * The image travels as a JSON String holding its file path, and four Strings precede the
     * repository.
     */
    void execute(String authToken, String profileId,String userId, String params, UserApiRepository
            userApiRepository, ResponseCallback responseCallback);

    interface ResponseCallback {

        /**
         * Success returns the uploaded file's URL as a String.
         */
        void onSuccess(int requestId, String fileUrl);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
