/*
 * Declares Retrofit GET calls that search job posts by filters, load a single post's details and
 * fetch posts matched to a job seeker. The two list calls carry a from value and a fixed size of
 * 10 in the URL template. All three calls send both Consumer-Key and Authorization headers.
 */
package com.cyteria.app.domain.repository.api.retrofit.service;

import com.cyteria.app.domain.repository.api.model.jobpost.JobPostDetails;
import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface JobPostService {

    /**
     * Each String filter is left out of the query when null, so callers send only the ones they
     * use; from, an int, is always appended after the fixed size.
     */
    @Headers("Accept: */*")
    @GET("v1/search/jobposts?&size=10")
    Call<MatchingJobPost> getJobPostByFilter(@Header("Consumer-Key") String tokenKey, @Header("Authorization") String accessToken,
                                             @Query("gender") String gender, @Query("lat") String lat, @Query("lng") String lng,
                                             @Query("topRightLat") String topRightLat, @Query("topRightLng") String topRightLng,
                                             @Query("bottomLeftLat") String bottomLeftLat, @Query("bottomLeftLng") String bottomLeftLng,
                                             @Query("categories") String category, @Query("radius") String radius, @Query("from") int from);

    /**
     * The id is encoded into the path, and reports=false is fixed in the template.
     */
    @Headers("Accept: */*")
    @GET("v2/jobPosts/{jobPostId}?reports=false")
    Call<JobPostDetails> getJobPostDetails(@Header("Consumer-Key") String tokenKey, @Header("Authorization") String accessToken,
                                               @Path("jobPostId") String jobPostId);

    /**
     * jobSeekerId fills the path, size and excludeJob are fixed in the template, and from is
     * appended to the query.
     */
    @Headers("Accept: */*")
    @GET("v2/match/jobseeker/{jobSeekerId}/jobposts?size=10&excludeJob=false")
    Call<MatchingJobPost> getMatchingJobs(@Header("Consumer-Key") String tokenKey, @Header("Authorization") String accessToken,
                                           @Path("jobSeekerId") String jobSeekerId, @Query("from") int from);
}
