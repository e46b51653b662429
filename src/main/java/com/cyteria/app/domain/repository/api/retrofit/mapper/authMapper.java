/*
 * Declares the account calls: update check, OTP send and verify, forgotten and changed password,
 * anonymous and regular login, user creation and logout. Most take an access token, but
 * checkAppUpdate, forgotPassword, loginAsAnonymousUser, createUser and login do not. Calls whose
 * callback type is Void report only success or failure, while createUser yields a JobSeeker and
 * login a UserResponse.
 */
package com.cyteria.app.domain.repository.api.retrofit.mapper;

import com.cyteria.app.domain.repository.api.model.ForceUpdateModel;
import com.cyteria.app.domain.repository.api.model.UserResponse;
import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ChangePassword;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ForgotPassword;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.OtpRequest;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ResendOtpRequest;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.User;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;

import retrofit2.Callback;

public interface authMapper {

    void checkAppUpdate(int appVersion, Callback<ForceUpdateModel> callback);

    void sendOtp(String accessToken, ResendOtpRequest resendOtpRequest, Callback<Void> callback);

    void verifyOtp(String accessToken, OtpRequest otpRequest, Callback<Void> callback);

    void forgotPassword(ForgotPassword forgotPassword, Callback<Void> callback);

    void changePassword(String accessToken, ChangePassword changePassword, Callback<Void> callback);

    void loginAsAnonymousUser(Callback<Void> callback);

    void createUser(UserDetails userDetails, Callback<JobSeeker> callback);

    /**
     * User here is the requestmodel class, not requestmodel.model.User.
     */
    void login(User user, Callback<UserResponse> callback);

    void logout(final String accessToken, Callback<Void> callback);
}
