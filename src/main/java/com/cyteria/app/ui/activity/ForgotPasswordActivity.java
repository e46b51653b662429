/*
 * Lets a user ask for a password reset for a username, which can be prefilled from the USERNAME
 * intent extra. The reset button and the keyboard Done action both read the field into mUserName
 * and ask the presenter to validate it. The presenter answers through the ForgotPasswordView
 * callbacks, and onValidationSuccess then asks it to start the reset with that same mUserName.
 * Errors bring back the button and hide the inline progress view, while either success callback
 * shows a message and finishes the activity.
 */
package com.cyteria.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cyteria.androiduilibrary.typeface.TypefacedButton;
import com.cyteria.androiduilibrary.typeface.TypefacedEditText;
import com.cyteria.app.R;
import com.cyteria.app.ui.presenter.ForgotPasswordPresenterImpl;
import com.cyteria.app.ui.presenter.interactor.ForgotPasswordPresenter;
import com.cyteria.app.ui.viewinteractor.ForgotPasswordView;

public class ForgotPasswordActivity extends NetworkBaseActivity implements View.OnClickListener, ForgotPasswordView {

    /**
     * Intent extra key; when it is present, its value prefills the username field.
     */
    public static final String USERNAME = "user_name";
    private TypefacedEditText mResetPasswordEditTextView;
    /**
     * Holds the last submitted text, so onValidationSuccess resets the same username that was
     * validated even if the field is edited in the meantime.
     */
    private String mUserName;
    private ForgotPasswordPresenter mForgotPasswordPresenter;
    private TypefacedButton mRestPasswordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initToolBar(true);

        String userName = getIntent().getStringExtra(USERNAME);
        mForgotPasswordPresenter = new ForgotPasswordPresenterImpl();
        mForgotPasswordPresenter.setView(this);
        mRestPasswordButton = (TypefacedButton) findViewById(R.id.resetPassword);
        mRestPasswordButton.setOnClickListener(this);
        mResetPasswordEditTextView = (TypefacedEditText) findViewById(R.id.username);
        if (userName != null) {
            mResetPasswordEditTextView.setText(userName);
        }
        mResetPasswordEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only Done is consumed; other IME actions return false so default handling still
                // runs. Unlike the button path, this path neither hides the button nor shows the
                // progress view.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mUserName = mResetPasswordEditTextView.getText().toString();
                    mForgotPasswordPresenter.validateCredential(mUserName);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        hideSoftKeyBoard();
        // The button is swapped for the progress view before validation, so it cannot be pressed
        // again until onError or onValidationError restores it.
        mRestPasswordButton.setVisibility(View.GONE);
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        mUserName = mResetPasswordEditTextView.getText().toString();
        mForgotPasswordPresenter.validateCredential(mUserName);
    }

    @Override
    protected void onNetworkStateChange(boolean isOnline) {

    }

    @Override
    public void showLoading() {
        // Id 103 ties this indicator to the hideProgress call in hideLoading, which must pass the
        // same id to dismiss it.
        showProgress(getResources().getString(R.string.txt_forget_message), 103);
    }

    @Override
    public void hideLoading() {
        hideProgress(103);
    }

    @Override
    public void onForgotPasswordSuccess() {
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    @Override
    public void onError(String errorMessage) {
        mRestPasswordButton.setVisibility(View.VISIBLE);
        findViewById(R.id.progress).setVisibility(View.GONE);
        // A null message is treated as a network failure and replaced by the generic network-error
        // text.
        if (errorMessage == null) {
            showSnackbar(getResources().getString(R.string.txt_snackbar_network_error));
        } else {
            showSnackbar(errorMessage);
        }
    }

    @Override
    public void onValidationSuccess() {
        mForgotPasswordPresenter.initiateForgotPassword(mUserName);
    }

    @Override
    public void onValidationError() {
        mRestPasswordButton.setVisibility(View.VISIBLE);
        findViewById(R.id.progress).setVisibility(View.GONE);
        showSnackbar(getResources().getString(R.string.txt_snackbar_username_error));
    }

    @Override
    public void onSuccessEmail() {
        showSnackbar(getResources().getString(R.string.txt_toast_password_changes_by_mail));
        finish();
    }

    @Override
    public void onSuccessPhone() {
        showSnackbar(getResources().getString(R.string.txt_toast_password_changes_by_mobile));
        finish();
    }
}
