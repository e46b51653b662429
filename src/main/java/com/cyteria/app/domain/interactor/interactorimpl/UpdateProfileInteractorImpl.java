/*
 * Sends edited user details to the server and, on HTTP 200, hands the returned JobSeeker to
 * ProfileParserV2 before reporting success. The parser is built with the Context given at
 * construction. The caller's onSuccess fires only from the parser's own completion callback, so
 * success means the reply was both received and parsed. Other status codes map to a fixed error
 * message, and transport failures are split into network and general errors.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import static com.cyteria.app.domain.repository.api.HttpConstants.RequestIds.REQ_UPDATE_PROFILE;

import android.content.Context;

import com.cyteria.app.domain.interactor.UpdateProfileInteractor;
import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.domain.repository.api.parser.BaseParser;
import com.cyteria.app.domain.repository.api.parser.ProfileParserV2;
import com.cyteria.app.domain.repository.api.retrofit.implementation.UserApiRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProfileInteractorImpl implements UpdateProfileInteractor {
    /**
     * Used to build a fresh ProfileParserV2 for each successful reply.
     */
    private final Context mContext;
    private UpdateProfileInteractor.ResponseCallback callback;

    public UpdateProfileInteractorImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void execute(String accessToken, String userId, UserDetails userDetails, UserApiRepository mUserApiRepository, final ResponseCallback callback) {
        this.callback = callback;
        mUserApiRepository.updateUserDetails(accessToken, userId, userDetails, new Callback<JobSeeker>() {
            @Override
            public void onResponse(Call<JobSeeker> call, Response<JobSeeker> response) {
                if (callback != null) {
                    // Only 200 is accepted; any other code, including other 2xx codes, takes the
                    // default branch.
                    switch (response.code()) {
                        case 200:
                            final JobSeeker jobSeeker = response.body();
                            if (response != null) {
                                ProfileParserV2 profileParserV2 = new ProfileParserV2(mContext);
                                // Success is reported from inside the parser's callback, not after
                                // parse returns, so the listener hears nothing unless the parser
                                // calls onSuccess.
                                profileParserV2.parse(jobSeeker, new BaseParser.ParserCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (callback != null) {
                                            callback.onSuccess(getRequestId());
                                        }
                                    }
                                });
                            }
                            break;
                        default:
                            // The server's message is discarded, and every non-200 code yields
                            // this same text.
                            callback.onError(getRequestId(),"Something Went Wrong. Please try later.");
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<JobSeeker> call, Throwable t) {
                if (callback != null) {
                    // An unresolved host or other I/O failure goes to onNetworkError; any other
                    // throwable goes to onError.
                    if ((t instanceof UnknownHostException) || (t instanceof IOException)) {
                        callback.onNetworkError(REQ_UPDATE_PROFILE, t.getMessage());
                    } else {
                        callback.onError(REQ_UPDATE_PROFILE, t.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public int getRequestId() {
        return REQ_UPDATE_PROFILE;
    }
}
