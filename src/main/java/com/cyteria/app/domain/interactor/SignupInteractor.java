/*
 * Declares a signup call that sends a UserDetails body and reports success with the response
 * Headers and a JobSeeker, or else one of four distinct kinds of failure.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;

import okhttp3.Headers;

public interface SignupInteractor {

    int getRequestId();

    void execute(UserDetails userDetails, AuthenticationAPIRepository authenticationAPIRepository, ResponseCallback responseCallback);

    interface ResponseCallback {

        void OnSuccess(int requestId, Headers headers, JobSeeker jobSeeker);

        void onLoginError(int requestId, String errorMessage);

        /**
         * An existing account gets its own callback rather than being folded into onLoginError or
         * onError.
         */
        void onUserAlreadyExistsError(int requestId, String errorMessage);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
