/*
 * Requests the job application number records for a JobApplicationNumber query and returns the
 * list through a ResponseCallback. execute forwards the auth header and the query object to the
 * job-application repository. The Retrofit callback sends a 200 reply to onSuccess as the full
 * Response and any other status to onError with the HTTP reason phrase. Transport failures go to
 * onNetworkError or onError, and every outcome carries REQ_GET_VIRTUAL_NUMBER.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.JobApplicationNumberInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.model.JobApplicationNumber;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobApplicationNumberInteractorImpl implements JobApplicationNumberInteractor {
    @Override
    public void execute(String header, JobApplicationNumber jobApplicationNumber, JobApplicationAPIRepository jobApplicationAPIRepository, ResponseCallback callback) {


        jobApplicationAPIRepository.getJobApplicationNumber(header, jobApplicationNumber, new Callback<List<JobApplicationNumber>>() {
            @Override
            public void onResponse(Call<List<JobApplicationNumber>> call, Response<List<JobApplicationNumber>> response) {
                // With a null callback the reply is dropped and no one is notified.
                if (callback != null) {
                    if (response.code() == 200) {
                        callback.onSuccess(getRequestId(), response);
                    } else {
                        callback.onError(getRequestId(), response.message());
                    }
                }
            }

            @Override
            public void onFailure(Call<List<JobApplicationNumber>> call, Throwable t) {
                if (callback != null) {
                    // IOException covers UnknownHostException too, so every I/O failure is
                    // reported as a network error with the exception's message.
                    if (t instanceof UnknownHostException ||
                            t instanceof IOException) {
                        callback.onNetworkError(getRequestId(), t.getMessage());
                    } else {
                        callback.onError(getRequestId(), t.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public int getRequestId() {
        return RequestIds.REQ_GET_VIRTUAL_NUMBER;
    }
}
