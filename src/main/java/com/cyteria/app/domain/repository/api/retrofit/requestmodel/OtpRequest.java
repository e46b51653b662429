/*
 * Used by verifyOtp, while sendOtp takes the ResendOtpRequest base without an otp.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel;

/**
 * OTP verification body: the inherited contactInformationType plus the otp. Both stay null until
 * set.
 */
public class OtpRequest extends ResendOtpRequest {

    private String otp;

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
