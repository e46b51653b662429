/*
 * Implements JobPostMapper with three enqueued JobPostService calls. Matching and filtered search
 * both return a MatchingJobPost page positioned by the from argument, and the details call returns
 * a JobPostDetails.
 */
package com.cyteria.app.domain.repository.api.retrofit.implementation;

import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.domain.repository.api.model.jobpost.JobPostDetails;
import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;
import com.cyteria.app.domain.repository.api.retrofit.mapper.JobPostMapper;
import com.cyteria.app.domain.repository.api.retrofit.service.JobPostService;

import retrofit2.Callback;

/**
 * Job post search, matching and details over JobPostService.
 */
public class JobPostAPIRepository implements JobPostMapper {

    private final JobPostService service = APIUtils.getService(JobPostService.class);

    @Override
    public void getMatchingJobs(String accessToken, String jobSeekerId, int from, Callback<MatchingJobPost> callback) {
        // from is passed unchanged, with no bounds check.
        service.getMatchingJobs(APIUtils.CONSUMER_KEY, accessToken, jobSeekerId, from).enqueue(callback);
    }

    /**
     * The top-left corner is the viewport's north-east one and the bottom-right its south-west
     * one, so they go out as topRight and bottomLeft. A gender of -1 means any.
     */
    @Override
    public void getJobPostByFilter(String accessToken, int gender, String lat, String lng, String topLeftLat,
                                   String topLeftLng, String bottomRightLat, String bottomRightLng, String categories,
                                   int from, Callback<MatchingJobPost> callback) {
        // For example, gender 1 goes out as "1" and -1 as null. Coordinates and categories pass
        // through as untouched strings, and the argument just before from is always null.
        service.getJobPostByFilter(APIUtils.CONSUMER_KEY, accessToken, gender == -1 ? null : String.valueOf(gender),
                lat, lng, topLeftLat, topLeftLng, bottomRightLat, bottomRightLng, categories, null, from).enqueue(callback);
    }

    @Override
    public void getJobPostDetails(String accessToken, String jobPostId, Callback<JobPostDetails> callback) {
        service.getJobPostDetails(APIUtils.CONSUMER_KEY, accessToken, jobPostId).enqueue(callback);
    }
}
