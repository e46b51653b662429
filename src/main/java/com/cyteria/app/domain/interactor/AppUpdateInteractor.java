/*
 * Declares a call that sends an int versionCode through the authentication repository and reports
 * either a ForceUpdateModel on success or a network or general error, each tagged with the request
 * id.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.ForceUpdateModel;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;

public interface AppUpdateInteractor {

    int getRequestId();

    void execute(AuthenticationAPIRepository authenticationAPIRepository, int versionCode, ResponseCallback
            responseCallback);

    interface ResponseCallback {

        void OnSuccess(int requestId, ForceUpdateModel forceUpdateModel);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
