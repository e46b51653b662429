/*
 * Collects a user name and password, checks them through a LoginPresenter and, after a successful
 * login, stores the returned tokens and user ids, then asks AppSyncService to fetch user details.
 * The login button and the keyboard Done action both go through validateCredentials, and the
 * presenter answers through the LoginView callbacks: onValidationSuccess starts loginUser, and
 * onLoginSuccess, onError, onNetworkError or onLoginEmployer report the outcome. The
 * ServiceResultReceiver built in onCreate is handed to the service, and only its success code
 * makes the activity finish with RESULT_OK. The shared error banner is hidden before each attempt
 * and shown by every failure callback.
 */
package com.cyteria.app.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteria.androiduilibrary.typeface.TypefacedTextView;
import com.cyteria.app.JSApplication;
import com.cyteria.app.R;
import com.cyteria.app.domain.repository.api.TokenManager;
import com.cyteria.app.domain.repository.api.model.UserResponse;
import com.cyteria.app.domain.repository.api.retrofit.service.ServiceResultReceiver;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.ui.dialog.BJDialogFragment;
import com.cyteria.app.ui.dialog.ForgotPasswordDialogFragment;
import com.cyteria.app.ui.presenter.LoginPresenterImpl;
import com.cyteria.app.ui.presenter.interactor.LoginPresenter;
import com.cyteria.app.ui.viewinteractor.LoginView;
import com.cyteria.app.utils.PreferencesManager;

import okhttp3.Headers;

public class LoginActivity extends NetworkBaseActivity implements LoginView, ServiceResultReceiver.Receiver, BJDialogFragment.DialogCallback {

    private EditText mPassword;

    private View mErrorView;
    private TextView mErrorMsg;
    private View mActionLayout;
    private View mLoadingProgress;
    private LoginPresenter mPresenter;
    /**
     * Passed to AppSyncService inside the sync intent so the service's reply comes back to
     * onReceiveResult.
     */
    private ServiceResultReceiver mReceiver;
    private RelativeLayout rootLayout;
    private static final int FORGET_PASSWORD_REQ = 100;

    private TextView mUserNameText;


    /**
     * Fragment-manager tag under which the forgot-password dialog is shown.
     */
    private static final String FORGOT_PWD_TAG = "FORGOT_PWD_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        initToolBar(true);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        // The Handler is created here in onCreate, on the main thread, so the receiver has a
        // main-thread Handler for service results.
        mReceiver = new ServiceResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        mErrorMsg = (TypefacedTextView) findViewById(R.id.error_msg);
        findViewById(R.id.forget_password).setOnClickListener(this);
        findViewById(R.id.txt_login).setOnClickListener(this);
        mErrorView = findViewById(R.id.error_layout);
        // The banner starts hidden and is shown only by the error callbacks.
        mErrorView.setVisibility(View.GONE);
        mActionLayout = findViewById(R.id.action_layout);
        mLoadingProgress = findViewById(R.id.loading_progress);
        mPresenter = new LoginPresenterImpl();
        // The presenter reports back through this activity's LoginView methods, so setView must
        // run before any validation is triggered.
        mPresenter.setView(this);
        mUserNameText = findViewById(R.id.username);
        // Prefills the user name from the LOGIN_USER_ID extra that ProfileValidateActivity sends
        // with ACTION_LOGIN; without the extra, setText(null) leaves the field empty.
        mUserNameText.setText(getIntent().getStringExtra(ProfileValidateActivity.LOGIN_USER_ID));
        mPassword = findViewById(R.id.password);

        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Done action is consumed; returning false for other actions leaves them
                // to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mErrorView.setVisibility(View.GONE);
                    validateCredentials(mUserNameText.getText().toString(), mPassword.getText().toString());
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden after validation has been started, using the window
                    // token of the focused view.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });


        // Tapping the right-hand drawable toggles password visibility
        mPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. For example,
                    // with a right edge of 600 and a 48-wide icon, a release at raw x 560 is at
                    // least 552 and toggles the field, while one at 500 does not.
                    if (motionEvent.getRawX() >= (mPassword.getRight() - mPassword.getCompoundDrawables()[2].getBounds().width())) {
                        // Only the exact visible-password type counts as shown. The hidden state
                        // is restored as CLASS_TEXT plus VARIATION_PASSWORD, and the icon is
                        // swapped to match the new state.
                        if (mPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                            mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            mPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_input_password, 0, R.drawable.ic_show_dark, 0);
                        } else {
                            mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            mPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_input_password, 0, R.drawable.ic_hide_dark, 0);
                        }
                        // Puts the cursor back at the end of the text after the input type
                        // changes.
                        mPassword.setSelection(mPassword.getText().length());
                    }
                }
                // Returns false so the EditText still gets the touch for focus and cursor
                // placement, even when the icon was tapped.
                return false;
            }
        });
    }

    /**
     * Both values are trimmed before local validation; onValidationSuccess trims the field text
     * again, so loginUser gets the same values the presenter checked.
     */
    private void validateCredentials(String userName, String passWord) {
        String trimmedUserName = userName.trim();
        String trimmedPassword = passWord.trim();
        mPresenter.localValidateCredentials(trimmedUserName, trimmedPassword);
    }


    @Override
    public void onClick(View v) {
        // Every click first hides the error banner, including a click on the banner itself.
        mErrorView.setVisibility(View.GONE);
        switch (v.getId()) {

            case R.id.txt_login:

                View view = getCurrentFocus();
                // The keyboard is hidden only when some view has focus.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                validateCredentials(mUserNameText.getText().toString(), mPassword.getText().toString());
                break;

            case R.id.forget_password:
                // Clears the password before the forgot-password dialog opens with the current
                // user name and this activity as its callback.
                mPassword.setText(null);
                ForgotPasswordDialogFragment forgotPasswordDialogFragment = ForgotPasswordDialogFragment.newInstance(mUserNameText.getText().toString(), this);
                forgotPasswordDialogFragment.show(getSupportFragmentManager(), FORGOT_PWD_TAG);
                break;

            // The banner gets this listener only in onLoginEmployer, so this case can fire only
            // after that callback.
            case R.id.error_layout: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.cyteria.employer"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onNetworkStateChange(boolean isNetworkAvailable) {

    }

    @Override
    public void showLoading() {
        // Shows a blocking progress with the logging-in text; hideLoading pairs with it.
        showProgress(getResources().getString(R.string.txt_logging_in), 100);
    }

    @Override
    public void hideLoading() {
        hideProgress(100);
    }

    @Override
    public void onLoginSuccess(Headers headers, UserResponse response) {
        // okhttp3 Headers.get returns null for an absent header, so missing token headers are
        // stored as null below.
        String accessToken = headers.get("Access-Token");
        String refreshToken = headers.get("Refresh-Token");
        // User ids and role are saved only when a body was returned, but the tokens are saved
        // either way.
        if (response != null) {
            String userRole = response.getRole();
            PreferencesManager.set(this, "USER_ID", response.getUserID());
            PreferencesManager.set(this, "profile_id", response.getProfileID());
            PreferencesManager.set(this, "profile_role", userRole);

        }

        // Tokens go both to the in-memory TokenManager and to preferences, so later requests and
        // later launches can use them.
        TokenManager.getInstance().setAccessToken(accessToken);
        TokenManager.getInstance().setRefreshToken(refreshToken);

        PreferencesManager.set(this, "AccessToken", accessToken);
        PreferencesManager.set(this, "RefreshToken", refreshToken);


        // The service fetches user details and reports through mReceiver; onReceiveResult closes
        // this screen.
        Intent intent = new Intent(this, AppSyncService.class);
        intent.putExtra("RECEIVER_TAG", mReceiver);
        intent.setAction("com.cyteria.js.GET_USER_DETAILS");
        startService(intent);
        ((JSApplication) getApplication()).updateFCMToken();
    }

    @Override
    public void onError(String errorMessage) {
        mErrorView.setVisibility(View.VISIBLE);
        mErrorMsg.setText(errorMessage);
    }

    @Override
    public void onValidationSuccess() {
        // Second step after local validation passes: the trimmed field values are sent to the
        // presenter's loginUser.
        mPresenter.loginUser(mUserNameText.getText().toString().trim(), mPassword.getText().toString().trim());
    }

    @Override
    public void onValidationError(String errorMessage) {
        mErrorMsg.setText(errorMessage);
        mErrorView.setVisibility(View.VISIBLE);
        // Both fields get the error border; nothing in this class restores their backgrounds.
        mUserNameText.setBackground(ContextCompat.getDrawable(this, R.drawable.error_border_backgroud));
        mPassword.setBackground(ContextCompat.getDrawable(this, R.drawable.error_border_backgroud));
    }

    @Override
    public void onNetworkError(String message) {
        mErrorView.setVisibility(View.VISIBLE);
        mErrorMsg.setText(getString(R.string.txt_snackbar_network_error));
        // The same network-error text appears in the banner and in a snackbar.
        showSnackbar(getResources().getString(R.string.txt_snackbar_network_error));
    }

    @Override
    public void onLoginEmployer(Headers headers, UserResponse response) {
        // Makes the banner clickable, so tapping it reaches the error_layout case in onClick.
        mErrorView.setOnClickListener(this);
        final String errorMessage = getString(R.string.txt_wrong_login_error);
        mErrorView.setVisibility(View.VISIBLE);
        // On API 24 and later the mode-taking fromHtml is used; older releases only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mErrorMsg.setText(Html.fromHtml(errorMessage, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mErrorMsg.setText(Html.fromHtml(errorMessage));
        }
        hideLoading();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == FORGET_PASSWORD_REQ) && (resultCode == RESULT_OK)) {

        } else if (requestCode == 106 && resultCode == RESULT_OK) {
            // A RESULT_OK result for request code 106 opens JobApplyQuestionActivity and closes
            // this screen.
            startActivity(new Intent(this, JobApplyQuestionActivity.class));
            finish();
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Only the success code ends the activity; any other code leaves the login screen open.
        if (resultCode == AppSyncService.RESULT_CODE_SUCCESS) {
            // ProfileValidateActivity reads this RESULT_OK for its LOGIN_REQUEST and goes on to
            // checkPreferences.
            this.setResult(RESULT_OK);
            LoginActivity.this.finish();
        }
    }

    @Override
    public void shorDialogProgress(String msg) {

    }

    @Override
    public void showDialogError() {

    }

    @Override
    public void hideDialogProgress() {

    }

}
