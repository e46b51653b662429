/*
 * Declares a profile update that sends UserDetails for a user id through UserApiRepository and
 * reports success with only the request id, or else a network or general error.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.UserApiRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;

public interface UpdateProfileInteractor {

    int getRequestId();

    /**
     * The token and userId come before the UserDetails.
     */
    void execute(String accessToken, String userId,UserDetails userDetails, UserApiRepository userApiRepository,
                 ResponseCallback responseCallback);

    interface ResponseCallback {

        /**
         * Success carries no data, so the updated profile does not come back through this
         * callback.
         */
        void onSuccess(int requestId);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
