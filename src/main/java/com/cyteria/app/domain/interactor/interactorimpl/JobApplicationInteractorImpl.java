/*
 * Fetches a jobseeker's job applications filtered by status, passing a modified-date filter and a
 * start/size window through to the repository. A 200 reply goes to onSuccess as the whole Response
 * object, so the caller reads the JobApplicationList body itself. Other statuses go to onError
 * with the HTTP reason phrase, and transport failures are split between onNetworkError and
 * onError.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.JobApplicationInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.model.applications.JobApplicationList;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobApplicationInteractorImpl implements JobApplicationInteractor {
    @Override
    public void execute(String header, String jobseekerid, String status, JobApplicationAPIRepository jobApplicationAPIRepository, ResponseCallback callback, String modifedDate, int start, int size) {

        // The repository takes modifedDate, start and size after the callback, while the other
        // filters come before it.
        jobApplicationAPIRepository.getJobApplicationByStatus(header, jobseekerid, status, new Callback<JobApplicationList>() {
            @Override
            public void onResponse(Call<JobApplicationList> call, Response<JobApplicationList> response) {

                if (response != null) {
                    // Only exactly 200 counts as success; a 201 or 204 goes to onError.
                    if (response.code() == 200) {
                        callback.onSuccess(getRequestId(), response);
                    } else {
                        //Error Response
                        callback.onError(getRequestId(), response.message());
                    }
                }else {
                    // Used when Retrofit hands over a null Response, reported with the fixed text
                    // "Network Error".
                    callback.onNetworkError(getRequestId(), "Network Error");
                }
            }

            @Override
            public void onFailure(Call<JobApplicationList> call, Throwable t) {

                if (callback != null) {
                    if (t instanceof UnknownHostException || t instanceof IOException) {
                        callback.onNetworkError(getRequestId(), t.getMessage());
                    } else {
                        callback.onError(getRequestId(), t.getMessage());
                    }
                }
            }
        }, modifedDate,  start,size);
    }

    @Override
    public int getRequestId() {
        return RequestIds.REQ_JOB_APPLICATIONS;
    }
}
