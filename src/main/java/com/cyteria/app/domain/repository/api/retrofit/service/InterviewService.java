/*
 * Declares Retrofit GET calls that fetch interview lists, either for a single job application or,
 * page by page, for a job seeker.
 */
package com.cyteria.app.domain.repository.api.retrofit.service;

import com.cyteria.app.domain.repository.api.model.interview.InterviewList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InterviewService {

    /**
     * jobApplicationId fills the path, so it must not be null; the reply is the same InterviewList
     * type that the paged call returns.
     */
    @Headers("Accept: */*")
    @GET("v2/jobApplications/{jobApplicationId}/interviews")
    Call<InterviewList> getInterviewDetails(@Header("Consumer-Key") String tokenKey, @Header("Authorization") String accessToken, @Path("jobApplicationId") String jobApplicationId);

    /**
     * pageNumber is an int, so it is always sent; a null status is left out of the query.
     */
    @Headers("Accept: */*")
    @GET("v2/jobseekers/{jobSeekerId}/interviews")
    Call<InterviewList> getInterviews(@Header("Consumer-Key") String tokenKey, @Header("Authorization") String accessToken, @Path("jobSeekerId") String jobSeekerId,
                                      @Query("pageNumber") int pageNumber, @Query("status") String status);
}
