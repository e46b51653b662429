package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.UserApiRepository;

public interface UploadProfilePicInteractor {

    int getRequestId();

    /**
     * The image travels as a String with its imageType, and four Strings precede the repository.
     */
    void execute(String accountId, String token,String imageType, String imageString, UserApiRepository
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
