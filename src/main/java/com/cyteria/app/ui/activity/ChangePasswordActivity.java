/*
 * Change-password screen backed by a presenter. A button tap hides the keyboard and the error
 * view, reads the three fields and passes them to the presenter for validation. The presenter
 * answers through ChangePasswordView callbacks. On validation success the button is swapped for a
 * spinner and the change is started; an error restores the button, and success shows a toast and
 * closes the screen.
 */
package com.cyteria.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteria.app.R;
import com.cyteria.app.ui.presenter.ChangePasswordPresenterImpl;
import com.cyteria.app.ui.viewinteractor.ChangePasswordView;

public class ChangePasswordActivity extends BaseActivity implements ChangePasswordView {

    private EditText mOldPWDTxt, mNewPWDTxt, mConfirmNewPwdTxt;
    private String currentPassword, newPassword, confirmPassword;

    private TextView mChangePasswordAction;
    private View mLoadingProgress, mErrorView;
    private ChangePasswordPresenterImpl mChangePasswordPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        initToolBar(true);

        mChangePasswordPresenter = new ChangePasswordPresenterImpl();
        // The view is attached to the presenter before any click can reach it, because the
        // presenter calls back into this activity.
        mChangePasswordPresenter.setView(this);

        mChangePasswordAction = (TextView) findViewById(R.id.btn_change_password);
        mChangePasswordAction.setOnClickListener(this);


        mOldPWDTxt = (EditText) findViewById(R.id.old_password);
        mNewPWDTxt = (EditText) findViewById(R.id.new_password);
        mConfirmNewPwdTxt = (EditText) findViewById(R.id.confirm_new_password);

        mErrorView = findViewById(R.id.error_layout);
        mLoadingProgress = findViewById(R.id.loading_progress);

    }

    private void validateChangePassword() {

        currentPassword = mOldPWDTxt.getText().toString();
        newPassword = mNewPWDTxt.getText().toString();
        confirmPassword = mConfirmNewPwdTxt.getText().toString();

        mChangePasswordPresenter.validatePassword(currentPassword, newPassword, confirmPassword);

    }

    @Override
    public void onValidationError(String message) {
        // Messages are matched by their exact wording from the presenter. Any other text, or a
        // change to these strings there, shows nothing.
        if (message.equals("Field Empty.Please try again")) {
            showSnackbar(getResources().getString(R.string.txt_snackbar_field_error));
        } else if (message.equals("Confirm passwords does not match")) {
            showSnackbar(getResources().getString(R.string.txt_snackbar_password_does_not_match));
        } else if (message.equals("Old password and new password same. Please try again.")) {
            showSnackbar(getResources().getString(R.string.txt_snackbar_same_password));
        }

    }

    @Override
    public void onValidationSuccess() {
        // The button is hidden while the request runs, so it cannot be pressed a second time.
        showLoading();
        mChangePasswordPresenter.initiateChangePassword();
    }

    @Override
    public void showLoading() {
        mLoadingProgress.setVisibility(View.VISIBLE);
        mChangePasswordAction.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        mLoadingProgress.setVisibility(View.GONE);
        mChangePasswordAction.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChangePasswordSuccess() {
        // hideLoading is not called because finish closes the screen.
        Toast.makeText(this, getString(R.string.txt_toast_password_changes),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onChangePasswordError() {
        // Only restores the button; no message is shown on this path.
        hideLoading();
    }

    @Override
    public void onError(String message) {
        hideLoading();
        // A non-null message shows a fixed network-error snackbar, not the message itself. A null
        // message reveals the full error layout, which the next button tap hides again.
        if (message != null)
            showSnackbar(getResources().getString(R.string.txt_snackbar_network_error));
        else
            mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        hideSoftKeyBoard();
        if (v.getId() == R.id.btn_change_password) {
            mErrorView.setVisibility(View.GONE);
            validateChangePassword();
        }
    }
}
