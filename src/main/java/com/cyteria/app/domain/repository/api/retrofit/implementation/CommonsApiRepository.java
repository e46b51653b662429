/*
 * Implements CommonsMapper with two pass-through CommonsService calls, each enqueued so that the
 * Callback receives the response asynchronously.
 */
package com.cyteria.app.domain.repository.api.retrofit.implementation;

import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.domain.repository.api.model.ForceUpdateModel;
import com.cyteria.app.domain.repository.api.retrofit.mapper.CommonsMapper;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.GCMObject;
import com.cyteria.app.domain.repository.api.retrofit.service.CommonsService;

import retrofit2.Callback;

/**
 * Push registration and the update check over CommonsService.
 */
public class CommonsApiRepository implements CommonsMapper {

    private final CommonsService service = APIUtils.getService(CommonsService.class);

    @Override
    public void registerGCMToken(String accessToken, GCMObject gcmObject, Callback<Void> callback) {
        // Needs an access token alongside the GCMObject, so it can only run once one is held.
        service.subscribeToPushNotification(APIUtils.CONSUMER_KEY, accessToken, gcmObject).enqueue(callback);
    }

    @Override
    public void checkUpdates(int appType, Callback<ForceUpdateModel> callback) {
        // Sends appType as its only argument, a separate route from
        // AuthenticationAPIRepository.checkAppUpdate, which takes an app version.
        service.checkForUpdate(appType).enqueue(callback);
    }
}
