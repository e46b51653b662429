package com.cyteria.app.domain.repository.api.retrofit.mapper;

import com.cyteria.app.domain.repository.api.model.JobApplicationNumber;
import com.cyteria.app.domain.repository.api.model.applications.Item;
import com.cyteria.app.domain.repository.api.model.applications.JobApplicationList;
import com.cyteria.app.domain.repository.api.model.applications.JobQuestions;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.model.JobApplication;

import java.util.List;

import retrofit2.Callback;

public interface JobApplicationMapper {

    /**
     * The callback is not the last parameter here. modifiedAfter, pageNumber and pageSize follow
     * it, so call sites must keep this exact order.
     */
    void getJobApplicationByStatus(String accessToken, String jobSeekerId, String status, Callback<JobApplicationList>
            callback, String modifiedAfter, int pageNumber, int pageSize);

    void updateAnswers(String accessToken, String seekerId, String applicationId, JobQuestions
            jobQuestions, Callback<Item> callback);

    void applyJobPost(String accessToken, String seekerId, JobApplication jobApplication, Callback<Item> callback);

    void getJobApplicationNumber(String authToken, JobApplicationNumber jobApplicationNumber, Callback<List<JobApplicationNumber>>
            callback);

    /**
     * This overload sets the status of the application with applicationId. The one below posts to
     * an action URL instead. Both report only success or failure.
     */
    void updateJobApplication(String accessToken, String applicationId, String status, Callback<Void> callback);

    void updateJobApplication(String accessToken, String actionUrl, Callback<Void> callback);
}
