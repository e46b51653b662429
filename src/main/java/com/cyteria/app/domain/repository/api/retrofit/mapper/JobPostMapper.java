package com.cyteria.app.domain.repository.api.retrofit.mapper;

import com.cyteria.app.domain.repository.api.model.jobpost.JobPostDetails;
import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;

import retrofit2.Callback;

public interface JobPostMapper {

    void getMatchingJobs(String authToken, String jobSeekerId, int pageNo, Callback<MatchingJobPost>
            callback);

    /**
     * Every filter value is a String. pageSize comes after sortBy and just before the callback, so
     * call sites must keep this argument order.
     */
    void getJobPostByFilter(String authToken, int pageNo, String keyword, String location, String category, String
            jobType, String salary, String experience, String sortBy, int pageSize, Callback<MatchingJobPost> callback);

    void getJobPostDetails(String authToken, String jobPostId, Callback<JobPostDetails> callback);
}
