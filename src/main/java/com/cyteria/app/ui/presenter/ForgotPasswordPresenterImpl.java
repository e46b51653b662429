/*
 * Validates a forgot-password username as an email or a phone number and sends the reset request,
 * reporting to a ForgotPasswordView. validateCredential records in userNameType which kind the
 * username matched. The success callback of initiateForgotPassword reads it to tell the view
 * whether the reset went to an email or a phone. The view must be set before either call, since it
 * is used without null checks.
 */
package com.cyteria.app.ui.presenter;

import android.text.TextUtils;
import android.util.Patterns;

import com.cyteria.app.domain.interactor.ForgotPasswordInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.ForgotPasswordInteractorImpl;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.ui.presenter.interactor.ForgotPasswordPresenter;
import com.cyteria.app.ui.viewinteractor.ForgotPasswordView;

import okhttp3.Headers;

public class ForgotPasswordPresenterImpl implements ForgotPasswordPresenter {
    private ForgotPasswordView mForgotPasswordView;
    /**
     * Stays 0 until validateCredential succeeds, then holds PHONE_TYPE or EMAIL_TYPE.
     */
    private int userNameType;
    private static final int PHONE_TYPE = 1;
    private static final int EMAIL_TYPE = 2;

    @Override
    public void setView(ForgotPasswordView forgotPasswordView) {
        this.mForgotPasswordView = forgotPasswordView;
    }

    @Override
    public void initiateForgotPassword(String credential) {

        mForgotPasswordView.showLoading();

        ForgotPasswordInteractorImpl mForgotPasswordInteractor = new ForgotPasswordInteractorImpl();

        mForgotPasswordInteractor.execute(credential, new AuthenticationAPIRepository(), new ForgotPasswordInteractor.ResponseCallback() {
            @Override
            public void onForgotPasswordSuccess(int requestID, Headers responseString) {

                // The view hears of success first, then gets the type-specific notice, and only
                // then is loading hidden.
                mForgotPasswordView.onForgotPasswordSuccess();
                onforgotPasswordSucceess();
                mForgotPasswordView.hideLoading();
            }

            @Override
            public void onError(int requestID, String errorMsg) {
                // Server errors pass their message to the view unchanged.
                mForgotPasswordView.onError(errorMsg);
                mForgotPasswordView.hideLoading();

            }

            @Override
            public void onNetworkError(int requestID, String errorMsg) {
                // A null message is the one the views show as their network error.
                mForgotPasswordView.onError(null);
                mForgotPasswordView.hideLoading();

            }
        });
    }

    @Override
    public void validateCredential(String username) {
        if (!TextUtils.isEmpty(username)) {
            // Email is tried first, so a string that matches both checks counts as an email.
            if (isValidEmail(username)) {
                userNameType = EMAIL_TYPE;
                mForgotPasswordView.onValidationSuccess();
            } else if (isValidPhoneNumber(username)) {
                userNameType = PHONE_TYPE;
                mForgotPasswordView.onValidationSuccess();
            } else {
                mForgotPasswordView.onValidationError();
            }
        } else {
            mForgotPasswordView.onValidationError();
        }
    }

    /**
     * When userNameType is still 0, neither success method is called.
     */
    private void onforgotPasswordSucceess() {
        if (userNameType == EMAIL_TYPE) {
            mForgotPasswordView.onSuccessEmail();
        } else if (userNameType == PHONE_TYPE) {
            mForgotPasswordView.onSuccessPhone();
        }
    }

    @Override
    public int isUserNameEmailPhoneNumber() {
        // Returns 0 whatever was validated; userNameType is not consulted.
        return 0;
    }

    private final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private final boolean isValidPhoneNumber(String number) {
        boolean status;
        if (!TextUtils.isEmpty(number)) {
            String Regex = "[^\\d]";
            // Every non-digit is stripped and exactly ten digits must remain. So "98-7654-3210"
            // passes, while "+91 98765 43210" leaves twelve digits and fails.
            String PhoneDigits = number.replaceAll(Regex, "");
            status = PhoneDigits.length() == 10;
        } else {
            status = false;
        }
        return status;
    }
}
