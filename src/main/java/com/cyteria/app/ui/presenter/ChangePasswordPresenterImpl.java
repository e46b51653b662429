/*
 * Validates the change-password form and then sends the request, passing the outcome to the
 * attached ChangePasswordView. validatePassword stores the current and new passwords in fields,
 * and initiateChangePassword later reads them together with the access token from preferences.
 * Validation therefore has to run before the request. The interactor's callback forwards success
 * or an error message to the view if one is still set.
 */
package com.cyteria.app.ui.presenter;

import android.text.TextUtils;

import com.cyteria.app.domain.interactor.ChangePasswordInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.ChangePasswordInteractorImpl;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.ui.presenter.interactor.ChangePasswordPresenter;
import com.cyteria.app.ui.viewinteractor.ChangePasswordView;
import com.cyteria.app.utils.PreferencesManager;

public class ChangePasswordPresenterImpl implements ChangePasswordPresenter {

    private ChangePasswordView mChangePasswordView;
    private String currentPassword;
    private String newPassword;

    @Override
    public void setView(ChangePasswordView mChangePasswordView) {
        this.mChangePasswordView = mChangePasswordView;
    }

    @Override
    public void initiateChangePassword() {
        // The view must be set before this call, because its context is used here without a null
        // check.
        String authToken = PreferencesManager.getString(mChangePasswordView.getApplicationContext(), "AccessToken");

        ChangePasswordInteractorImpl mChangePasswordInteractor = new ChangePasswordInteractorImpl();
        mChangePasswordInteractor.execute(authToken, currentPassword, newPassword, new AuthenticationAPIRepository(), new ChangePasswordInteractor.ResponseCallback() {

            @Override
            public void onChangePasswordSuccess(int requestID) {
                if (mChangePasswordView != null) {
                    mChangePasswordView.onChangePasswordSuccess();
                }
            }

            // A generic error reaches the view as a null message, while the two callbacks below
            // pass their message text through.
            @Override
            public void onError(int requestID, String responseString) {
                if (mChangePasswordView != null) {
                    mChangePasswordView.onError(null);
                }
            }

            @Override
            public void onChangePasswordError(int requestID, String error) {

                if (mChangePasswordView != null) {
                    mChangePasswordView.onError(error);
                }

            }

            @Override
            public void onNetworkError(int requestID, String error) {
                if (mChangePasswordView != null) {
                    mChangePasswordView.onError(error);
                }
            }
        });
    }

    @Override
    public void validatePassword(String currentPassword, String newPassword, String confirmPassword) {
        // The fields are stored before any check, so they hold the last values entered even when
        // validation fails.
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;

        // The checks run in this order and stop at the first failure: any empty field, then new
        // and confirm differing, then new equal to current. For example, ("old1", "new1", "new2")
        // fails the second check, and ("abc", "abc", "abc") passes the first two and fails the
        // third.
        if (TextUtils.isEmpty(currentPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            mChangePasswordView.onValidationError("Field Empty.Please try again");
        } else if (!newPassword.equals(confirmPassword)) {
            mChangePasswordView.onValidationError("Confirm passwords does not match");
        } else if (currentPassword.equals(newPassword)) {
            mChangePasswordView.onValidationError("Old password and new password same. Please try again.");
        } else {
            mChangePasswordView.onValidationSuccess();
        }

    }

    /**
     * Loading state changes only while a view is attached, and initiateChangePassword does not
     * call these methods itself.
     */
    public void showLoading() {
       if(mChangePasswordView!=null){
           mChangePasswordView.showLoading();
       }
    }

    public void hideLoading() {
        if(mChangePasswordView!=null){
            mChangePasswordView.hideLoading();
        }
    }


}
