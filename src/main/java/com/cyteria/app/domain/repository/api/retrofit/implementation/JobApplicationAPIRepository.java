/*
 * Implements JobApplicationMapper: every method prefixes APIUtils.CONSUMER_KEY and the caller's
 * access token, calls one JobApplicationService method and enqueues it, so replies arrive
 * asynchronously on the Callback. Applying and answering return the application as an
 * applications.Item, while status changes return no body. Both updateJobApplication overloads
 * reach updateApplicationStatus, one by application id and status, the other by a ready-made
 * action URL.
 */
package com.cyteria.app.domain.repository.api.retrofit.implementation;

import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.domain.repository.api.model.JobApplicationNumber;
import com.cyteria.app.domain.repository.api.model.applications.Item;
import com.cyteria.app.domain.repository.api.model.applications.JobApplicationList;
import com.cyteria.app.domain.repository.api.model.applications.JobQuestions;
import com.cyteria.app.domain.repository.api.retrofit.mapper.JobApplicationMapper;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.model.JobApplication;
import com.cyteria.app.domain.repository.api.retrofit.service.JobApplicationService;

import java.util.List;

import retrofit2.Callback;

/**
 * Applying, answering the job's questions, status changes and the call-connect number over
 * JobApplicationService.
 */
public class JobApplicationAPIRepository implements JobApplicationMapper {

    private final JobApplicationService service = APIUtils.getService(JobApplicationService.class);

    @Override
    public void getJobApplicationByStatus(String accessToken, String jobSeekerId, String status,
                                          Callback<JobApplicationList> callback, String modifiedAfter,
                                          int pageNumber, int pageSize) {
        // The argument order differs from this method's own: modifiedAfter comes before pageSize,
        // pageSize before pageNumber, and a trailing null fills the service's last parameter. For
        // example, pageNumber 2 with pageSize 20 goes out as 20 then 2, so keep this order when
        // changing either signature, because the two ints would swap without any error.
        service.getJobApplicationByStatus(APIUtils.CONSUMER_KEY, accessToken, jobSeekerId, status, modifiedAfter,
                pageSize, pageNumber, null).enqueue(callback);
    }

    @Override
    public void updateAnswers(String accessToken, String seekerId, String applicationId, JobQuestions jobQuestions,
                              Callback<Item> callback) {
        // jobQuestions carries the answers; the reply is the application as it now stands.
        service.updateJobApplicationQuestions(APIUtils.CONSUMER_KEY, accessToken, seekerId, applicationId, jobQuestions)
                .enqueue(callback);
    }

    @Override
    public void applyJobPost(String accessToken, String seekerId, JobApplication jobApplication, Callback<Item> callback) {
        service.applyJobPost(APIUtils.CONSUMER_KEY, accessToken, seekerId, jobApplication).enqueue(callback);
    }

    @Override
    public void getJobApplicationNumber(String accessToken, JobApplicationNumber jobApplicationNumber,
                                        Callback<List<JobApplicationNumber>> callback) {
        // The reply is a list even though a single JobApplicationNumber is sent.
        service.getApplicationNumber(APIUtils.CONSUMER_KEY, accessToken, jobApplicationNumber).enqueue(callback);
    }

    @Override
    public void updateJobApplication(String accessToken, String applicationId, String status, Callback<Void> callback) {
        service.updateApplicationStatus(APIUtils.CONSUMER_KEY, accessToken, applicationId, status).enqueue(callback);
    }

    /**
     * Posts to an action URL the backend handed out with the application, such as its withdraw
     * action.
     */
    @Override
    public void updateJobApplication(String accessToken, String actionUrl, Callback<Void> callback) {
        service.updateApplicationStatus(APIUtils.CONSUMER_KEY, accessToken, actionUrl).enqueue(callback);
    }
}
