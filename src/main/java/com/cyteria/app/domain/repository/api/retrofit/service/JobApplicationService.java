/*
 * Declares Retrofit calls that list, create and update a job seeker's applications, answer
 * application questions, change status and request virtual numbers. Every call sends Consumer-Key
 * and Authorization headers. updateApplicationStatus is overloaded: one form takes a ready-made
 * URL, and the other builds the path from an id and a status, so callers choose between them by
 * argument count.
 */
package com.cyteria.app.domain.repository.api.retrofit.service;

import com.cyteria.app.domain.repository.api.model.JobApplicationNumber;
import com.cyteria.app.domain.repository.api.model.applications.Item;
import com.cyteria.app.domain.repository.api.model.applications.JobApplicationList;
import com.cyteria.app.domain.repository.api.model.applications.JobQuestions;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.model.JobApplication;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface JobApplicationService {

    @Headers("Accept: */*")
    @POST
    Call<Void> updateApplicationStatus(@Header("Consumer-Key") String tokenKey, @Header("Authorization") String accessToken, @Url String url);

    /**
     * pageSize and pageNumber are ints, so they are always sent. status, modifiedAfter and sortBy
     * are dropped when null, so pageSize 20 and pageNumber 2 with only status set yields
     * ?status=X&pageSize=20&pageNumber=2.
     */
    @Headers("Accept: */*")
    @GET("v2/jobseekers/{jobseekerid}/applications")
    Call<JobApplicationList> getJobApplicationByStatus(@Header("Consumer-Key") String tokenKey, @Header("Authorization") String accessToken, @Path("jobseekerid") String jobseekerId,
                                                       @Query("status") String status,
                                                       @Query("modifiedAfter") String statusChangeDate, @Query("pageSize") int pageSize, @Query("pageNumber") int pageNumber,
                                                       @Query("sortBy") String sortBy);

    @Headers("Accept: */*")
    @POST("v2/jobseekers/{jobseekerId}/applications")
    Call<Item> applyJobPost(@Header("Consumer-Key") String tokenKey, @Header("Authorization") String accessToken,
                            @Path("jobseekerId") String jobseekerId, @Body JobApplication jobApplication);

    /**
     * The request body and each element of the returned list use the same JobApplicationNumber
     * type.
     */
    @Headers("Accept: */*")
    @POST("v1/VirtualNumberAssociations/")
    Call<List<JobApplicationNumber>> getApplicationNumber(@Header("Consumer-Key") String tokenKey,
                                                                  @Header("Authorization") String accessToken, @Body JobApplicationNumber jobApplicationNumber);

    /**
     * Both ids fill path segments, so neither may be null; the JobQuestions body is posted to that
     * single application.
     */
    @Headers("Accept: */*")
    @POST("v2/jobseekers/{jobseekerId}/applications/{jobApplicationid}")
    Call<Item> updateJobApplicationQuestions(@Header("Consumer-Key") String tokenKey, @Header("Authorization") String accessToken,
                                             @Path("jobseekerId") String jobseekerId, @Path("jobApplicationid") String jobApplicationid,
                                             @Body JobQuestions jobQuestions);

    /**
     * appId and status both go into the path, so neither may be null, and the reply body is
     * discarded.
     */
    @Headers("Accept: */*")
    @POST("v2/jobApplications/{appId}/status/{status}")
    Call<Void> updateApplicationStatus(@Header("Consumer-Key") String tokenKey, @Header("Authorization") String accessToken, @Path("appId") String appId, @Path("status") String status);

}
