package com.cyteria.app.domain.repository.api.retrofit.mapper;

import com.cyteria.app.domain.repository.api.model.jobpost.JobPostDetails;
import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;

import retrofit2.Callback;

public interface JobPostMapper {

    void getMatchingJobs(String authToken, String jobSeekerId, int pageNo, Callback<MatchingJobPost>
            callback);

    /**
     * Every filter value but gender is a String. from comes after categories and just before the
     * callback, so call sites must keep this argument order.
     */
    void getJobPostByFilter(String authToken, int gender, String lat, String lng, String topLeftLat, String
            topLeftLng, String bottomRightLat, String bottomRightLng, String categories, int from, Callback<MatchingJobPost> callback);

    void getJobPostDetails(String authToken, String jobPostId, Callback<JobPostDetails> callback);
}
