/*
 * Signup form that validates name, mobile, password and email, sends them through a
 * SignupPresenter and reports the outcome to the host and to a target fragment. The presenter
 * calls back through the SignupView methods. onSuccess stores tokens and ids in preferences.
 * onError and onUserAlreadyExistsError show messages, and the latter also offers a login screen. A
 * Truecaller button can prefill name and number. Login results return through onActivityResult
 * with request code 106, and both the signup and login paths need a target fragment and pop this
 * fragment off the back stack.
 */
package com.cyteria.app.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteria.app.JSApplication;
import com.cyteria.app.R;
import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.ui.activity.BaseActivity;
import com.cyteria.app.ui.activity.ProfileValidateActivity;
import com.cyteria.app.ui.callbacks.IFragmentJobInformationCallbacks;
import com.cyteria.app.ui.dialog.VerifyOTPDialogFragment;
import com.cyteria.app.ui.presenter.SignupPresenterImpl;
import com.cyteria.app.ui.presenter.interactor.SignupPresenter;
import com.cyteria.app.ui.viewinteractor.SignupView;
import com.cyteria.app.utils.PreferencesManager;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueButton;
import com.truecaller.android.sdk.TrueClient;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;

import okhttp3.Headers;

public class SignupFragment extends BaseFragment implements SignupView,
        VerifyOTPDialogFragment.DialogFragmentCallBack, View.OnClickListener, ITrueCallback {

    /**
     * Bundle key that keeps the Truecaller number across recreation.
     */
    private static final String TRUE_CALLER_NUMBER = "true_caller_number";

    private ProgressDialog mProgressDialog;
    protected View mView;
    private IFragmentJobInformationCallbacks mCallback;
    private TextView mFullName;
    private TextView mUserName;
    private TextView mEmailId;
    private EditText mPassword;
    private TextView mAlreadyLogin;
    private TextView mErrorText;
    private String mPhoneNumber;
    private String mEmailAddress;
    private Snackbar mLoginErrorSnackBar;

    private String mJobpostId;
    private String mCetegoryId;
    private TrueClient mTrueClient;
    /**
     * Number shared by Truecaller, with any +91 prefix removed; it is compared to the typed number
     * on submit.
     */
    private String mTrueCallerNumber;
    /**
     * Result codes sent to the target fragment; RESULT_LOGIN_SUCCESS also goes in the bundle given
     * to the host.
     */
    public static final int RESULT_SIGNUP_SUCCESS = 100;
    public static final int RESULT_LOGIN_SUCCESS = 101;
    public static final int RESULT_SIGNUP_VERIFIED_SUCCESS = 102;

    private SignupPresenter mSignupPresenterImpl = new SignupPresenterImpl();

    public static SignupFragment newInstance(String jobPostId, String categoryId) {
        SignupFragment fragment = new SignupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("jobPostId", jobPostId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public SignupFragment() {
        // The presenter is tied to this view at construction, before any lifecycle call, so its
        // callbacks can arrive as soon as signup starts.
        mSignupPresenterImpl.setView(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The host must implement IFragmentJobInformationCallbacks or this throws.
        if (getActivity() instanceof IFragmentJobInformationCallbacks) {
            mCallback = (IFragmentJobInformationCallbacks) getActivity();
        } else {
            throw new RuntimeException("Activity Must be implemented IQuestionsCallback");
        }
        super.onActivityCreated(savedInstanceState);
        // On first creation onCreateView runs before this while mCallback is still null, so the
        // client made there is handed to the host here.
        if (mCallback != null) {
            mCallback.setTruceCallerClient(mTrueClient);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button_submit:
                // Every field is validated with no early exit, so each invalid one gets the error
                // border. valCount reaches 4 only when all four pass; a bad email alone leaves it
                // at 3, and nothing is sent.
                int valCount = 0;
                hideSoftKeyBoard();
                mErrorText.setVisibility(View.GONE);
                if (!mSignupPresenterImpl.validateName(mFullName.getText().toString())) {
                    mFullName.setBackgroundResource(R.drawable.error_border_backgroud);
                } else {
                    valCount++;
                    mFullName.setBackgroundResource(R.drawable.black_border_background);
                }
                if (!mSignupPresenterImpl.validateMobile(mUserName.getText().toString())) {
                    mUserName.setBackgroundResource(R.drawable.error_border_backgroud);
                } else {
                    valCount++;
                    mUserName.setBackgroundResource(R.drawable.black_border_background);
                }
                if (!mSignupPresenterImpl.validatePassword(mPassword.getText().toString())) {
                    mPassword.setBackgroundResource(R.drawable.error_border_backgroud);
                } else {
                    valCount++;
                    mPassword.setBackgroundResource(R.drawable.black_border_background);
                }
                if (!mSignupPresenterImpl.validateEmail(mEmailId.getText().toString())) {
                    mEmailId.setBackgroundResource(R.drawable.error_border_backgroud);
                } else {
                    valCount++;
                    mEmailId.setBackgroundResource(R.drawable.black_border_background);
                }
                if (valCount == 4) {
                    onValidationSuccess();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused; the lookups below then bind to the same widgets.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_signup, container, false);
        }
        if (savedInstanceState != null) {
            mTrueCallerNumber = savedInstanceState.getString(TRUE_CALLER_NUMBER);
        }
        // A new TrueClient is made on every view creation and passed to the host when the host is
        // already attached.
        mTrueClient = new TrueClient(getActivity(), this);
        if (mCallback != null) {
            mCallback.setTruceCallerClient(mTrueClient);
        }
        TrueButton trueButton = (TrueButton) mView.findViewById(R.id.com_truecaller_android_sdk_truebutton);
        // The Truecaller button is hidden when it reports that it can't be used.
        if (trueButton.isUsable()) {
            trueButton.setTrueClient(mTrueClient);
        } else {
            // button can't be used
            trueButton.setVisibility(View.GONE);
        }
        mView.findViewById(R.id.button_submit).setOnClickListener(this);
        // Arguments are read here without a check, so instances are expected to come from
        // newInstance.
        mJobpostId = getArguments().getString("jobPostId");
        mCetegoryId = getArguments().getString("categoryId");
        mFullName = (TextView) mView.findViewById(R.id.name);
        mUserName = (TextView) mView.findViewById(R.id.username);
        mEmailId = (TextView) mView.findViewById(R.id.email_id);
        mPassword = (EditText) mView.findViewById(R.id.password);
        mAlreadyLogin = (TextView) mView.findViewById(R.id.txt_already_sign_in);
        mErrorText = (TextView) mView.findViewById(R.id.error_text);
        createSpannablesForLogin();

        mPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The tap counts when its raw X lies within the right drawable's width of the
                    // field's right edge; index 2 of getCompoundDrawables is the right drawable.
                    if (event.getRawX() >= (mPassword.getRight() - mPassword.getCompoundDrawables()[2].getBounds().width())) {
                        // tapping the trailing icon toggles password visibility
                        if (mPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                            // The visible state is detected by the exact input type set in the
                            // else branch, and the right icon is swapped to match.
                            mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            mPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_input_password, 0, R.drawable.ic_show_dark, 0);
                        } else {
                            mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            mPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_input_password, 0, R.drawable.ic_hide_dark, 0);
                        }
                        // Changing the input type moves the cursor, so it is put back at the end
                        // of the text.
                        mPassword.setSelection(mPassword.getText().length());
                    }
                }
                // Returning false lets the field still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Null until onValidationSuccess shows the dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(Headers headers, JobSeeker response, boolean isVerified) {
        mErrorText.setVisibility(View.GONE);
        if (getActivity() != null) {
            // Tokens come from the Access-Token and Refresh-Token response headers and are stored
            // even when the body is null.
            String userToken = headers.get("Access-Token");
            String refreshToken = headers.get("Refresh-Token");
            if (response != null) {
                if (response.getUser() != null) {
                    String userId = response.getUser().getUserID() + "";
                    PreferencesManager.set(getActivity(), "USER_ID", userId);
                }
                String jobSeekerId = response.getJobSeekerId();
                PreferencesManager.set(getActivity(), "job_seeker_id", jobSeekerId);
            }
            PreferencesManager.set(getActivity(), "AccessToken", userToken);
            PreferencesManager.set(getActivity(), "RefreshToken", refreshToken);
            Bundle bundle = new Bundle();
            bundle.putInt("type", RESULT_LOGIN_SUCCESS);
            bundle.putString("message", mPhoneNumber);
            // The host gets RESULT_LOGIN_SUCCESS with the submitted number, while the target
            // fragment gets the signup code, verified or not.
            mCallback.setResult(bundle);
            getTargetFragment().onActivityResult(getTargetRequestCode(),
                    isVerified ? RESULT_SIGNUP_VERIFIED_SUCCESS : RESULT_SIGNUP_SUCCESS, null);
            // This fragment leaves the back stack, then updateFCMToken is called on the
            // application.
            getActivity().getSupportFragmentManager().popBackStack();
            ((JSApplication) getActivity().getApplication()).updateFCMToken();
        }
    }

    @Override
    public void onError(String message) {
        // The message is shown both inline and in a snackbar; the inline text is hidden again on
        // the next submit or success.
        mErrorText.setText(message);
        mErrorText.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).showSnackbar(message, true);
        }
    }

    @Override
    public void onValidationSuccess() {
        // A non-cancelable progress dialog covers the form until hideLoading dismisses it.
        mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.txt_empty_content),
                getString(R.string.txt_submit_progress_bar_signup_content), true);
        mProgressDialog.setCancelable(false);
        // The last argument is true only when the trimmed phone equals the number Truecaller
        // shared.
        mPhoneNumber = mUserName.getText().toString().trim();
        mEmailAddress = mEmailId.getText().toString().trim();
        mSignupPresenterImpl.signupUser(mFullName.getText().toString().trim(), mPhoneNumber,
                mPassword.getText().toString().trim(), mEmailAddress,
                mPhoneNumber.equals(mTrueCallerNumber));
    }

    @Override
    public void onValidationError() {
        Toast.makeText(getActivity(), getString(R.string.txt_validation_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNetworkError(String networkError) {

    }

    @Override
    public Context getApplicationContext() {
        // Null while the fragment is detached.
        return (getActivity() != null) ? getActivity().getApplicationContext() : null;
    }

    @Override
    public void onValidation(int field, boolean isErrorValue) {

    }

    @Override
    public void onUserAlreadyExistsError(String alreadyUserError) {
        if (getActivity() != null) {
            String alreadyUserText = getString(R.string.txt_already_registered_error);
            // The snackbar's login action opens ProfileValidateActivity with the typed number as
            // login_user_id under request code 106, then dismisses the snackbar.
            mLoginErrorSnackBar = ((BaseActivity) getActivity()).showSnackBar(alreadyUserText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) getActivity()).getCleverTabManager().clickedOnSignIn(mJobpostId, mCetegoryId);
                    startActivityForResult(new Intent(getActivity(), ProfileValidateActivity.class)
                            .setAction("com.cyteria.jobseeker.ui.activity.ACTION_LOGIN")
                            .putExtra("login_user_id",
                                    mUserName.getText().toString()), 106);
                    if (mLoginErrorSnackBar != null) {
                        mLoginErrorSnackBar.dismiss();
                    }
                }
            }, ContextCompat.getColor(getActivity(), R.color.bpBlue), getString(R.string.txt_login));
            mUserName.setError(getString(R.string.user_exists));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 106 comes from the snackbar or from the already-registered link. Only
        // RESULT_OK is handled: it marks the host OK, sends RESULT_LOGIN_SUCCESS to the target
        // fragment and leaves the back stack.
        if (requestCode == 106) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", RESULT_SIGNUP_SUCCESS);
                getActivity().setResult(Activity.RESULT_OK);
                getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_LOGIN_SUCCESS, null);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The snackbar is dismissed so it does not stay on screen after this fragment is gone.
        if (mLoginErrorSnackBar != null) {
            mLoginErrorSnackBar.dismiss();
        }
    }

    private void createSpannablesForLogin() {
        SpannableString ss = new SpannableString(getString(R.string.txt_already_registered));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                ((BaseActivity) getActivity()).getCleverTabManager().
                        clickedOnSignIn(mJobpostId, mCetegoryId);
                startActivityForResult(new Intent(getActivity(), ProfileValidateActivity.class)
                                .setAction("com.cyteria.jobseeker.ui.activity.ACTION_LOGIN"),
                        106);
                if (mLoginErrorSnackBar != null) {
                    mLoginErrorSnackBar.dismiss();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        // Only characters 20 to 26 of the string are clickable, so the offsets must follow the
        // resource's wording. A string shorter than 27 characters makes setSpan throw.
        ss.setSpan(clickableSpan, 20, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAlreadyLogin.setText(ss);
        // LinkMovementMethod routes taps to the span, and the transparent highlight hides the
        // press color.
        mAlreadyLogin.setMovementMethod(LinkMovementMethod.getInstance());
        mAlreadyLogin.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onVerificationSuccess() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", RESULT_SIGNUP_SUCCESS);
    }

    @Override
    public void shorDialogProgress(String message) {

    }

    @Override
    public void showDialogError() {

    }

    @Override
    public void hideDialogProgress() {

    }

    @Override
    public void onSuccesProfileShared(@NonNull TrueProfile trueProfile) {
        if (trueProfile != null) {
            mFullName.setText(trueProfile.firstName + trueProfile.lastName);
            mTrueCallerNumber = trueProfile.phoneNumber;
            // A +91 prefix is dropped so the field holds the bare number; +91 followed by ten
            // digits leaves those ten digits.
            if (trueProfile.phoneNumber != null && trueProfile.phoneNumber.startsWith("+91")) {
                mTrueCallerNumber = mTrueCallerNumber.substring(3, mTrueCallerNumber.length());
            }
            mUserName.setText(mTrueCallerNumber);
        }
    }

    @Override
    public void onFailureProfileShared(@NonNull TrueError trueError) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the Truecaller match on submit still works after recreation.
        outState.putString(TRUE_CALLER_NUMBER, mTrueCallerNumber);
    }
}
