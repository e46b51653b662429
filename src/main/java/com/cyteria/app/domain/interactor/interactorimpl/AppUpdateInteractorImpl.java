/*
 * Asks the server whether this build, identified by its version code, must be updated, and
 * forwards the parsed ForceUpdateModel or an error to the caller's callback. The request is
 * asynchronous: execute returns before Retrofit calls onResponse or onFailure. Each result carries
 * REQ_APP_UPDATE as its id.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import com.cyteria.app.domain.interactor.AppUpdateInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.model.ForceUpdateModel;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUpdateInteractorImpl implements AppUpdateInteractor {

    private ResponseCallback callback;

    @Override
    public void execute(AuthenticationAPIRepository authenticationApi, int versionCode, final ResponseCallback callback) {
        this.callback = callback;
        authenticationApi.checkAppUpdate(versionCode, new Callback<ForceUpdateModel>() {

            @Override
            public void onResponse(Call<ForceUpdateModel> call, Response<ForceUpdateModel> response) {
                if (callback != null) {
                    switch (response.code()) {
                        case 200: {
                            // Only status 200 delivers the body; the decision about forcing an
                            // update is left to whoever reads the ForceUpdateModel.
                            callback.OnSuccess(getRequestId(), response.body());
                            break;
                        }

                        // Every other status, including other 2xx codes, gets the same fixed
                        // message, without the server's reason.
                        default: callback.onError(getRequestId(), "Something Went Wrong. Please try later.");
                    }
                }
            }

            @Override
            public void onFailure(Call<ForceUpdateModel> call, Throwable t) {
                if (callback != null) {
                    // Any IOException, which includes UnknownHostException, counts as a network
                    // error; other throwables go to onError.
                    if ((t instanceof UnknownHostException) || (t instanceof IOException)) {
                        callback.onNetworkError(getRequestId(), t.getMessage());
                    } else {
                        callback.onError(getRequestId(), t.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public int getRequestId() {
        return RequestIds.REQ_APP_UPDATE;
    }
}
