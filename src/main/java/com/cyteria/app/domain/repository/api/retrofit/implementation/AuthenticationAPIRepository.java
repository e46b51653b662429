/*
 * Maps the authMapper interface onto the Retrofit AuthenticationService: each method builds one
 * call prefixed with APIUtils.CONSUMER_KEY and hands it to enqueue, which runs it off the calling
 * thread and delivers the outcome to the given Callback. Nothing is cached or checked here, so
 * response codes, errors and storing any token are the caller's concern. checkAppUpdate,
 * forgotPassword, loginAsAnonymousUser, createUser and login send only the consumer key, while
 * sendOtp, verifyOtp, changePassword and logout also send an access token.
 */
package com.cyteria.app.domain.repository.api.retrofit.implementation;

import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.domain.repository.api.model.ForceUpdateModel;
import com.cyteria.app.domain.repository.api.model.UserResponse;
import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.domain.repository.api.retrofit.mapper.authMapper;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ChangePassword;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ForgotPassword;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.OtpRequest;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ResendOtpRequest;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.User;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.domain.repository.api.retrofit.service.AuthenticationService;

import retrofit2.Callback;

/**
 * Account and session calls over AuthenticationService. The String passed first to the
 * token-bearing calls is the stored access token, sent unchanged as Authorization.
 */
public class AuthenticationAPIRepository implements authMapper {

    /**
     * Built once for each repository instance when it is constructed, and reused by every method.
     */
    private final AuthenticationService service = APIUtils.getService(AuthenticationService.class);

    @Override
    public void checkAppUpdate(int appVersion, Callback<ForceUpdateModel> callback) {
        // Sends the caller's appVersion unchanged, with no check on its value.
        service.checkAppUpdate(APIUtils.CONSUMER_KEY, appVersion).enqueue(callback);
    }

    @Override
    public void sendOtp(String accessToken, ResendOtpRequest resendOtpRequest, Callback<Void> callback) {
        service.sendOtp(APIUtils.CONSUMER_KEY, accessToken, resendOtpRequest).enqueue(callback);
    }

    @Override
    public void verifyOtp(String accessToken, OtpRequest otpRequest, Callback<Void> callback) {
        service.veriifyOtp(APIUtils.CONSUMER_KEY, accessToken, otpRequest).enqueue(callback);
    }

    @Override
    public void forgotPassword(ForgotPassword forgotPassword, Callback<Void> callback) {
        // Takes no access token, so it can be called before any login.
        service.onForgotPassword(APIUtils.CONSUMER_KEY, forgotPassword).enqueue(callback);
    }

    @Override
    public void changePassword(String accessToken, ChangePassword changePassword, Callback<Void> callback) {
        service.onChangePassword(APIUtils.CONSUMER_KEY, accessToken, changePassword).enqueue(callback);
    }

    @Override
    public void loginAsAnonymousUser(Callback<Void> callback) {
        // With Callback<Void>, no body is parsed, so anything the caller needs has to come from
        // the raw Response.
        service.getAnonymousToken(APIUtils.CONSUMER_KEY).enqueue(callback);
    }

    @Override
    public void createUser(UserDetails userDetails, Callback<JobSeeker> callback) {
        service.createUser(APIUtils.CONSUMER_KEY, userDetails).enqueue(callback);
    }

    @Override
    public void login(User user, Callback<UserResponse> callback) {
        // The login User carries userName and password in the body; the session details come back
        // as a UserResponse.
        service.onLogin(APIUtils.CONSUMER_KEY, user).enqueue(callback);
    }

    @Override
    public void logout(final String accessToken, Callback<Void> callback) {
        service.onLogout(APIUtils.CONSUMER_KEY, accessToken).enqueue(callback);
    }
}
