/*
 * Declares two calls: registering a GCMObject push token under an auth token, and checking for
 * updates by app version code. Each answers through a callback.
 */
package com.cyteria.app.domain.repository.api.retrofit.mapper;

import com.cyteria.app.domain.repository.api.model.ForceUpdateModel;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.GCMObject;

import retrofit2.Callback;

public interface CommonsMapper {

    void registerGCMToken(String authToken, GCMObject gcmObject, Callback<Void> callback);

    void checkUpdates(int appVersionCode, Callback<ForceUpdateModel> callback);
}
