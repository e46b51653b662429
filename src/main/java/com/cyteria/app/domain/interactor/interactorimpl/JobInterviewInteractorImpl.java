/*
 * Loads a page of a jobseeker's interviews filtered by status from the interview repository.
 * execute passes the header, jobseeker id, page and status along with a Retrofit callback. A 200
 * reply delivers the InterviewList body to onSuccess, another status sends the HTTP reason phrase
 * to onError, and a null Response or an I/O failure goes to onNetworkError.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.JobInterviewInteractor;
import com.cyteria.app.domain.repository.api.model.interview.InterviewList;
import com.cyteria.app.domain.repository.api.retrofit.implementation.InterviewAPIRepository;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobInterviewInteractorImpl implements JobInterviewInteractor{
    @Override
    public void execute(String header, String jobseekerid, InterviewAPIRepository interviewAPIRepository, String status,int page, ResponseCallback callback) {

        // The repository takes page before status, the reverse of the order in execute's own
        // parameters.
        interviewAPIRepository.getJobInterviews(header, jobseekerid, page,status, new Callback<InterviewList>() {
            @Override
            public void onResponse(Call<InterviewList> call, Response<InterviewList> response) {

                if (response != null) {
                    if (response.code() == 200) {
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
            public void onFailure(Call<InterviewList> call, Throwable t) {
                if (callback != null) {
                    // Non-I/O throwables go to onError instead.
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
        // Fixed literal id; every callback from this interactor reports 102.
        return 102;
    }
}
