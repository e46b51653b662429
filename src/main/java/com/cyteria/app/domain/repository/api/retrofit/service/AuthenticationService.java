/*
 * Declares the Retrofit endpoints for sign-in, tokens, passwords, account creation, one-time codes
 * and the app version check. Each method only builds a Call; nothing is sent until the caller
 * executes or enqueues it, and a Call runs once unless cloned. Every request carries the
 * Consumer-Key header and a fixed Accept header. Five also take an Authorization value, which is
 * sent exactly as passed, with no prefix added.
 */
package com.cyteria.app.domain.repository.api.retrofit.service;

import com.cyteria.app.domain.repository.api.model.ForceUpdateModel;
import com.cyteria.app.domain.repository.api.model.UserResponse;
import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ChangePassword;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ForgotPassword;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.OtpRequest;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ResendOtpRequest;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.User;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthenticationService {

    /**
     * The reply type is Void, so the body is discarded and any result has to be read from the
     * response status or headers.
     */
    @Headers("Accept: */*")
    @POST("v2/authentication/token/anonymous")
    Call<Void> getAnonymousToken(@Header("Consumer-Key") String tokenKey);

    /**
     * The User body is serialized by whatever converter the Retrofit instance has, and the reply
     * is parsed into UserResponse.
     */
    @Headers("Accept: */*")
    @POST("v2/authentication/login")
    Call<UserResponse> onLogin(@Header("Consumer-Key") String tokenKey,
                               @Body User user);

    /**
     * The access token goes into the Authorization header unchanged; as with the anonymous call,
     * the reply body is discarded.
     */
    @Headers("Accept: */*")
    @POST("v2/authentication/token/refresh")
    Call<Void> onRefreshToken(@Header("Consumer-Key") String tokenKey,
                               @Header("Authorization") String accessToken);

    @Headers("Accept: */*")
    @POST("v2/authentication/logout")
    Call<Void> onLogout(@Header("Consumer-Key") String tokenKey,
                        @Header("Authorization") String accessToken);

    @Headers("Accept: */*")
    @POST("v2/authentication/password/change")
    Call<Void> onChangePassword(@Header("Consumer-Key") String tokenKey,
                                   @Header("Authorization") String accessToken, @Body ChangePassword changePassword);

    @Headers("Accept: */*")
    @POST("v2/authentication/password/forget")
    Call<Void> onForgotPassword(@Header("Consumer-Key") String tokenKey,
                                @Body ForgotPassword forgotPassword);

    @Headers("Accept: */*")
    @POST("v2/jobseekers/")
    Call<JobSeeker>  createUser(@Header("Consumer-Key") String tokenKey,
                                @Body UserDetails userDetails);

    /**
     * The OtpRequest is posted with the Authorization header, and success or failure shows only in
     * the response status.
     */
    @Headers("Accept: */*")
    @POST("v2/authentication/otp/verify")
    Call<Void> veriifyOtp(@Header("Consumer-Key") String tokenKey,
                         @Header("Authorization") String accessToken, @Body OtpRequest otpRequest);

    @Headers("Accept: */*")
    @POST("v2/authentication/otp/send")
    Call<Void> sendOtp(@Header("Consumer-Key") String tokenKey,
                          @Header("Authorization") String accessToken, @Body ResendOtpRequest resendOtpRequest);

    /**
     * The version query is appended after the fixed client parameter, so versionCode 42 gives
     * appVersion?client=jobseeker&version=42; as an int, it is always sent.
     */
    @Headers("Accept: */*")
    @GET("appVersion?client=jobseeker")
    Call<ForceUpdateModel> checkAppUpdate(@Header("Consumer-Key") String tokenKey, @Query("version") int versionCode);

}
