/*
 * Submits an application for a job post on behalf of an owner and maps the server's reply onto the
 * caller's callback. execute wraps the post id in a JobApplication request body, sends it with the
 * authorization token and owner id, and returns; Retrofit later calls onResponse or onFailure.
 * Status 200 yields the created application item and 403 asks the caller to validate a number.
 * Other statuses are errors, all tagged with REQ_APPLY_JOB.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.ApplyJobPostInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.model.applications.Item;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.model.JobApplication;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplyJobPostInteractorImpl implements ApplyJobPostInteractor {

    @Override
    public void execute(final String authorization, final String jobPostId, final String ownerId,
                        final JobApplicationAPIRepository apiRepository, final ResponseCallback callback) {

        // Only the job post id is set on the body; the owner id and token travel as separate
        // arguments to the repository.
        JobApplication application = new JobApplication();
        application.setJobPostId(jobPostId);

        apiRepository.applyJobPost(authorization, ownerId, application, new Callback<Item>() {
            @Override
            public void onResponse(Call<Item> call, Response<Item> response) {
                if (null != response) {
                    switch (response.code()) {
                        case 200: {
                            callback.onSuccess(getRequestId(), response.body());
                            break;
                        }
                        case 403: {
                            // A 403 is not treated as a plain error. It goes to onValidateNumber
                            // with the HTTP reason phrase, so the caller can handle verification
                            // separately from failures.
                            callback.onValidateNumber(getRequestId(), response.message());
                            break;
                        }
                        default:
                            // Unlike the other interactors, the message here is the HTTP reason
                            // phrase from the server, not a fixed text.
                            callback.onError(getRequestId(), response.message());
                    }
                } else {
                    callback.onNetworkError(getRequestId(), "Network Error");
                }
            }

            @Override
            public void onFailure(Call<Item> call, Throwable t) {
                if (callback != null) {
                    if ((t instanceof UnknownHostException) || (t instanceof IOException)) {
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
        return RequestIds.REQ_APPLY_JOB;
    }
}
