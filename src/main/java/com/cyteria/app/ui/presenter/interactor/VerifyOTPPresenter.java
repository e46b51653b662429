/*
 * Presenter contract bound to a VerifyOTPView, which sends an OTP to a phone, verifies a code and
 * checks phone numbers.
 */
package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.VerifyOTPView;

public interface VerifyOTPPresenter extends Presenter<VerifyOTPView> {

    void sendOtp(String phone);

    void verifyOTP(String code);

    boolean isValidPhoneNumber(String phone);

}
