/*
 * Submits answers to an application's job questions: execute sends the JobQuestions payload for a
 * jobseeker and application id through the job-application repository and reports on a
 * ResponseCallback. A 200 reply passes the parsed Item body to onSuccess, and other statuses pass
 * the HTTP reason phrase to onError. A null Response is reported as a network error, and Retrofit
 * failures are split by exception type.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.JobApplicationQuestionsInteractor;
import com.cyteria.app.domain.repository.api.model.applications.Item;
import com.cyteria.app.domain.repository.api.model.applications.JobQuestions;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobApplicationQuestionsInteractorImpl implements JobApplicationQuestionsInteractor {
    @Override
    public void execute(String header, String jobseekerid, String applicationId, JobApplicationAPIRepository jobApplicationAPIRepository, ResponseCallback callback, JobQuestions jobQuestions) {

        jobApplicationAPIRepository.updateAnswers(header, jobseekerid, applicationId, jobQuestions, new Callback<Item>() {
            @Override
            public void onResponse(Call<Item> call, Response<Item> response) {
                if (response != null) {
                    if (response.code() == 200) {
                        // The body is sent here, not the Response wrapper, so the caller receives
                        // only the Item and no headers or status code.
                        callback.onSuccess(getRequestId(), response.body());
                    } else {
                        //Error Response
                        callback.onError(getRequestId(), response.message());
                    }
                } else {
                    callback.onNetworkError(getRequestId(), "Network Error");
                }
            }

            @Override
            public void onFailure(Call<Item> call, Throwable t) {
                if (callback != null) {
                    // Any IOException, including UnknownHostException, is a network error.
                    if (t instanceof UnknownHostException || t instanceof IOException) {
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
        // A fixed literal rather than a RequestIds constant; every callback from this interactor
        // carries 102.
        return 102;
    }
}
