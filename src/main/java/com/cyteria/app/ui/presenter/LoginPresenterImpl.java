/*
 * Checks login input locally, sends the credentials to the authentication service and routes the
 * outcome to the view. localValidateCredentials decides whether the username is an email address
 * or a phone number and reports success or an error message. loginUser shows loading, runs the
 * login interactor and picks the success callback by the returned role. Validation uses the view
 * without a null check and casts it to LoginActivity to read strings, so setView must be called
 * first.
 */
package com.cyteria.app.ui.presenter;

import android.text.TextUtils;
import android.util.Patterns;

import com.cyteria.app.R;
import com.cyteria.app.domain.interactor.LoginInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.LoginInteractorImpl;
import com.cyteria.app.domain.repository.api.model.UserResponse;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.ui.activity.LoginActivity;
import com.cyteria.app.ui.presenter.interactor.LoginPresenter;
import com.cyteria.app.ui.viewinteractor.LoginView;

import okhttp3.Headers;

public class LoginPresenterImpl implements LoginPresenter {

    private LoginView mLoginView;

    private static final int PHONE_TYPE = 1;
    private static final int EMAIL_TYPE = 2;

    /**
     * Set by validation to EMAIL_TYPE or PHONE_TYPE. A later failed validation leaves the last
     * value in place.
     */
    private int userNameType;

    @Override
    public void loginUser(String username, String password) {
        // Loading is shown here. Each failure callback hides it, while the success paths leave
        // that to the view.
        showLoading();
        final LoginInteractorImpl loginInteractor = new LoginInteractorImpl();

        loginInteractor.execute(username, password, new AuthenticationAPIRepository(),
                new LoginInteractor.ResponseCallback() {

                    @Override
                    public void OnLoginSuccess(int reqId, Headers headers, UserResponse userResponse) {
                        String userRole = userResponse.getRole();
                        if (mLoginView != null) {
                            // JOBSEEKER and ADMIN share the job-seeker success path. Any other
                            // role, for example "EMPLOYER", goes to onLoginEmployer.
                            if (userRole.equals("JOBSEEKER") || userRole.equals("ADMIN")) {
                                mLoginView.onLoginSuccess(headers, userResponse);
                            } else {
                                mLoginView.onLoginEmployer(headers, userResponse);
                            }
                        }
                    }

                    @Override
                    public void onError(int reqId, String errorMsg) {
                        if (mLoginView != null) {
                            // A general error passes null to the view, while a login error passes
                            // the server's message.
                            mLoginView.onError(null);
                        }
                        hideLoading();
                    }

                    @Override
                    public void onLoginError(int reqId, String errorMsg) {
                        if (mLoginView != null) {
                            mLoginView.onError(errorMsg);
                        }
                        hideLoading();
                    }

                    @Override
                    public void onNetworkError(int reqId, String errorMsg) {
                        if (mLoginView != null) {
                            mLoginView.onNetworkError(errorMsg);
                        }
                        hideLoading();
                    }
                });
    }

    @Override
    public void localValidateCredentials(String username, String password) {
        if (!TextUtils.isEmpty(username)) {
            if (isValidEmail(username) && !TextUtils.isEmpty(password)) {
                userNameType = EMAIL_TYPE;
                mLoginView.onValidationSuccess();
            } else if (isValidPhoneNumber(username) && !TextUtils.isEmpty(password)) {
                userNameType = PHONE_TYPE;
                mLoginView.onValidationSuccess();
            } else {
                // The cast requires the view to be a LoginActivity; any other LoginView throws
                // ClassCastException here.
                mLoginView.onValidationError(((LoginActivity) mLoginView).getResources().
                        getString(R.string.txt_login_error));
            }
        } else {
            mLoginView.onValidationError(((LoginActivity) mLoginView).getResources().getString(R.string.txt_login_empty_error));
        }
    }

    @Override
    public void setView(LoginView loginView) {
        mLoginView = loginView;
    }

    /**
     * Null gives false. Otherwise the whole input must match the platform's email pattern, not
     * just part of it.
     */
    private final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Null gives false. Otherwise the whole input must match the platform's phone pattern.
     */
    private final boolean isValidPhoneNumber(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    public void showLoading() {
        if (mLoginView != null) {
            mLoginView.showLoading();
        }
    }

    public void hideLoading() {
        if (mLoginView != null) {
            mLoginView.hideLoading();
        }
    }
}
