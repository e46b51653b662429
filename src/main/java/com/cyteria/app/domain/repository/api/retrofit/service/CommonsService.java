/*
 * Declares two Retrofit calls: registering a GCMObject for push notifications with key and access
 * headers, and an update check.
 */
package com.cyteria.app.domain.repository.api.retrofit.service;

import com.cyteria.app.domain.repository.api.model.ForceUpdateModel;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.GCMObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommonsService {

    @Headers("Accept: */*")
    @POST("api/subscribe")
    Call<Void> subscribeToPushNotification(@Header("Consumer-Key") String tokenKey, @Header("Authorization") String accessToken, @Body GCMObject gcmObject);


    /**
     * Sends no Consumer-Key or Authorization header; only the appType query, always present as an
     * int, is added.
     */
    @Headers("Accept: */*")
    @GET("api/AppUpdate")
    Call<ForceUpdateModel> checkForUpdate(@Query("appType") int appType);

}
