/*
 * Sends and checks one-time passwords for the phone number, using the access token saved in
 * preferences. sendOtp and verifyOTP each read the token, build a request with contact type
 * "MobileNumber", and run a new interactor against a new authentication repository. The outcome
 * goes back to the view set by setView through its success and error methods. No callback checks
 * the view for null, so the view must stay set until the answer arrives.
 */
package com.cyteria.app.ui.presenter;

import android.text.TextUtils;

import com.cyteria.app.domain.interactor.SendOTPInteractor;
import com.cyteria.app.domain.interactor.VerifyPhoneInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.SendOTPInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.VerifyPhoneInteractorImpl;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.OtpRequest;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ResendOtpRequest;
import com.cyteria.app.ui.presenter.interactor.VerifyOTPPresenter;
import com.cyteria.app.ui.viewinteractor.VerifyOTPView;
import com.cyteria.app.utils.PreferencesManager;

public class VerifyOTPPresenterImpl implements VerifyOTPPresenter {

    private VerifyOTPView mVerifyOtpView;

    @Override
    public void setView(VerifyOTPView view) {
        this.mVerifyOtpView = view;
    }

    @Override
    public void sendOtp(String emailOrPhone) {
        // The token is read through the view's application context under the key "AccessToken", so
        // setView must have been called first.
        String authToken = PreferencesManager.getString(mVerifyOtpView.getApplicationContext(), "AccessToken");
        ResendOtpRequest resendOtpRequest = new ResendOtpRequest();
        resendOtpRequest.setContactInformationType("MobileNumber");
        SendOTPInteractorImpl sendOTPInteractor = new SendOTPInteractorImpl();

        AuthenticationAPIRepository authenticationRepository = new AuthenticationAPIRepository();

        sendOTPInteractor.execute(authToken, resendOtpRequest, authenticationRepository, new SendOTPInteractor.ResponseCallback() {
            @Override
            public void onSendOTPSuccess(int status) {
                mVerifyOtpView.onSendOTPSuccess();
            }

            @Override
            public void onError(int status, String error) {
                // Server errors and network errors give the view the same sendOTPError signal.
                mVerifyOtpView.sendOTPError();
            }

            @Override
            public void onNetworkError(int status, String error) {
                mVerifyOtpView.sendOTPError();
            }
        });

    }

    @Override
    public void verifyOTP(String otp) {
        String authToken = PreferencesManager.getString(mVerifyOtpView.getApplicationContext(), "AccessToken");
        // The request carries only the typed code and the fixed contact type; the phone number
        // itself is not sent.
        OtpRequest otpRequest = new OtpRequest();
        otpRequest.setOtp(otp);
        otpRequest.setContactInformationType("MobileNumber");
        VerifyPhoneInteractorImpl verifyPhoneInteractor = new VerifyPhoneInteractorImpl();

        AuthenticationAPIRepository authenticationRepository = new AuthenticationAPIRepository();
        verifyPhoneInteractor.execute(authToken, otpRequest, authenticationRepository, new VerifyPhoneInteractor.ResponseCallback() {
            @Override
            public void onVerifySuccess(int status) {
                mVerifyOtpView.onVerifySuccess();
            }

            @Override
            public void onError(int status, String error) {
                mVerifyOtpView.onVerifyError();
            }

            @Override
            public void onNetworkError(int status, String error) {

            }
        });
    }

    @Override
    public boolean isValidPhoneNumber(String phone) {
        // Inputs shorter than 10 characters are rejected before any stripping.
        if (TextUtils.isEmpty(phone) || phone.length() < 10) {
            return false;
        } else {

            // A leading "+91" or "91" is dropped, then all non-digits are removed, and exactly ten
            // digits must remain. "+91 98765 43210" becomes "9876543210" and passes; "9198765432"
            // loses its leading 91, leaves 8 digits and fails.
            if (phone.startsWith("+91")) {
                phone = phone.substring(3, phone.length());
            } else if (phone.startsWith("91")) {
                phone = phone.substring(2, phone.length());
            }

            String Regex = "[^\\d]";
            String PhoneDigits = phone.replaceAll(Regex, "");
            if (PhoneDigits.length() == 10) {
                return true;
            }
        }
        return false;
    }
}
