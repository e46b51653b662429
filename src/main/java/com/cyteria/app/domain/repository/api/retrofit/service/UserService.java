/*
 * Declares Retrofit calls that update a job seeker, fetch one, and upload a profile picture, each
 * with Consumer-Key and Authorization headers.
 */
package com.cyteria.app.domain.repository.api.retrofit.service;

import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserService {

    @Headers("Accept: */*")
    @POST("v2/jobseekers/{userID}")
    Call<JobSeeker>  updateUserDetails(@Header("Consumer-Key") String tokenKey,
                                       @Header("Authorization") String accessToken,
                                       @Path("userID") String userId, @Body UserDetails userDetails);


    /**
     * The user id goes into the query rather than the path, so a null userId is left out instead
     * of being rejected.
     */
    @Headers("Accept: */*")
    @GET("v2/jobseekers")
    Call<JobSeeker> getUserDetails(@Header("Consumer-Key") String tokenKey,
                                       @Header("Authorization") String accessToken,
                                       @Query("userId") String userId);


    /**
     * The part name string closes the name value early to add filename image.png to the part's
     * Content-Disposition, whatever the image's real format. The RequestBody supplies the part's
     * content type, and this call has no fixed Accept header.
     */
    @Multipart
    @POST("api/jobseeker/{userid}/profilepic")
    Call<Void> uploadProfilePic(@Header("Consumer-Key") String tokenKey, @Header("Authorization") String accessToken, @Header("ProfileId") String profileId, @Path("userid") String userId, @Part("file\"; filename=\"image.png\"")RequestBody image);

}
