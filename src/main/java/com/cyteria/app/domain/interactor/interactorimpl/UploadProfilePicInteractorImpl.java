/*
 * Uploads a profile picture whose local path is read from a JSON string, then reports the HTTP
 * result to the caller's ResponseCallback tagged with REQ_UPLOAD_PROFILE_PIC. Network-type
 * failures and other failures go to separate callback methods.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import static com.cyteria.app.domain.repository.api.HttpConstants.RequestIds.REQ_UPLOAD_PROFILE_PIC;

import com.cyteria.app.domain.interactor.UploadProfilePicInteractor;
import com.cyteria.app.domain.repository.api.retrofit.implementation.UserApiRepository;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadProfilePicInteractorImpl implements UploadProfilePicInteractor {
    private ResponseCallback callBack;

    @Override
    public void execute(String authToken, String profileId, String userId, String params, UserApiRepository mUserApiRepository,
                        final ResponseCallback callback) {
        callBack = callback;
        try {
            // params must be a JSON object with a string under "update_profile", for example
            // {"update_profile":"/sdcard/pic.jpg"}, and that path becomes the File sent.
            JSONObject jsonObject = new JSONObject(params);
            String filePath = jsonObject.getString("update_profile");
            File file = new File(filePath);
            mUserApiRepository.uploadProfilePic(authToken, profileId, userId, file, new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.code() == 200) {
                        // On success the HTTP reason phrase, such as "OK", is passed on as the
                        // message.
                        callback.onSuccess(getRequestId(), response.message());
                    } else {
                        // Any non-200 code yields the fixed text "Error", so the listener never
                        // sees the actual status.
                        callback.onError(getRequestId(), "Error");
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    if (callback != null) {
                        if ((t instanceof UnknownHostException) || (t instanceof IOException)) {
                            callback.onNetworkError(getRequestId(), t.getMessage());
                        } else {
                            callback.onError(getRequestId(), t.getMessage());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // If params is not valid JSON or lacks the key, the exception is only printed: no
            // upload starts and the callback is never called.
            e.printStackTrace();
        }

    }

    @Override
    public int getRequestId() {
        return REQ_UPLOAD_PROFILE_PIC;
    }
}
