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
     * The callback is not the last parameter here. status1, i and locale follow it, so call sites
     * must keep this exact order.
     */
    void getJobApplicationByStatus(String apiKey, String jobSeekerId, String status, Callback<JobApplicationList>
            callback, String status1, int i, int locale);

    void updateAnswers(String accessToken, String seekerId, String applicationId, JobQuestions
            jobQuestions, Callback<Item> callback);

    void applyJobPost(String accessToken, String seekerId, JobApplication jobApplication, Callback<Item> callback);

    void getJobApplicationNumber(String authToken, JobApplicationNumber jobApplicationNumber, Callback<List<JobApplicationNumber>>
            callback);

    /**
     * This overload identifies the application by jobSeekerId plus applicationId. The one below
     * drops jobSeekerId. Both report only success or failure.
     */
    void updateJobApplication(String apiKey, String jobSeekerId, String applicationId, Callback<Void> callback);

    void updateJobApplication(String apiKey, String applicationId, Callback<Void> callback);
}
