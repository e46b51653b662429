/*
 * Callbacks for OTP sending and verification, each with its own success and error, plus the
 * application Context.
 */
package com.cyteria.app.ui.viewinteractor;

import android.content.Context;

public interface VerifyOTPView extends View {

    void onSendOTPSuccess();

    void sendOTPError();

    void onVerifySuccess();

    void onVerifyError();

    Context getApplicationContext();
}
