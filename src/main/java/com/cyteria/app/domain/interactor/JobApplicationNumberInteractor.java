/*
 * Declares a call that sends one JobApplicationNumber with an access token and receives a list of
 * them, delivered as the raw retrofit Response.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.model.JobApplicationNumber;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;

import java.util.List;

import retrofit2.Response;

public interface JobApplicationNumberInteractor {

    int getRequestId();

    void execute(String accessToken, JobApplicationNumber jobApplicationNumber, JobApplicationAPIRepository
            jobApplicationAPIRepository, ResponseCallback responseCallback);

    interface ResponseCallback {


        /**
         * The list arrives wrapped in a Response, so the callback must read body(), which retrofit
         * leaves null on a non-success status.
         */
        void onSuccess(int requestId, Response<List<JobApplicationNumber>> response);


        void onNetworkError(int requestId, String errorMessage);


        void onError(int requestId, String errorMessage);
    }

}
