/*
 * Implements a password-reset dialog and acts as the view for a ForgotPasswordPresenterImpl
 * created in onCreate. Each text change and the keyboard's done action pass the field's text to
 * the presenter's validateCredential. The validation results come back through onValidationSuccess
 * and onValidationError, which enable or disable the send button and tint the field. Tapping send
 * reads the field and calls initiateForgotPassword. Loading, error and success by email or phone
 * are then reported through the other view methods, and either success closes the dialog.
 */
package com.cyteria.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteria.androiduilibrary.typeface.TypefacedEditText;
import com.cyteria.app.R;
import com.cyteria.app.ui.presenter.ForgotPasswordPresenterImpl;
import com.cyteria.app.ui.presenter.interactor.ForgotPasswordPresenter;
import com.cyteria.app.ui.viewinteractor.ForgotPasswordView;

public class ForgotPasswordDialogFragment extends BJDialogFragment implements ForgotPasswordView,

        View.OnClickListener {
    private ForgotPasswordPresenter mForgotPasswordPresenter;
    private TypefacedEditText mTxtUserName;
    private Button mBtnSendNewPassword;
    private View dialogView;
    private String mPhoneNum;
    private DialogCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and handed this view in onCreate, so it exists before
        // onViewCreated starts calling it.
        mForgotPasswordPresenter = new ForgotPasswordPresenterImpl();
        mForgotPasswordPresenter.setView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.fragment_forgotpassword_dialog, container, false);
        return dialogView;
    }

    /**
     * The phone number travels in the arguments Bundle, while the callback is only stored in a
     * field.
     */
    public static ForgotPasswordDialogFragment newInstance(String phoneNum, DialogCallback callback) {
        ForgotPasswordDialogFragment dialogFragment = new ForgotPasswordDialogFragment();
        dialogFragment.setCallback(callback);
        Bundle args = new Bundle();
        args.putString("PhoneNum", phoneNum);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    private void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // onCreateDialog runs before onCreateView and onViewCreated, so mPhoneNum is already set
        // when onViewCreated checks it.
        mPhoneNum = getArguments().getString("PhoneNum");
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mBtnSendNewPassword = (Button) dialogView.findViewById(R.id.btn_send_new_password);
        mBtnSendNewPassword.setOnClickListener(this);
        mTxtUserName = (TypefacedEditText) dialogView.findViewById(R.id.phone_number);
        // With an empty or null number there is no prefill and no initial validation, so the
        // button keeps its layout state until the user types.
        if (!TextUtils.isEmpty(mPhoneNum)) {
            mTxtUserName.setText(mPhoneNum);
            // The TextWatcher is attached only further down, so the setText above does not trigger
            // validation; this explicit call does it instead.
            mForgotPasswordPresenter.validateCredential(mPhoneNum);
        }

        mTxtUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the done action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mForgotPasswordPresenter.validateCredential(mTxtUserName.getText().toString());
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm
                            .hideSoftInputFromWindow(v.getWindowToken(),
                                    0);
                    handled = true;
                }
                return handled;
            }
        });
        mTxtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every keystroke, including deletions down to an empty field, so the
                // button state always follows the current text.
                mForgotPasswordPresenter.validateCredential(charSequence.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void showLoading() {
        // Shows the progress indicator with the reset-in-progress message from resources.
        showProgress(getActivity().getResources()
                .getString(R.string.txt_forget_message));
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void onForgotPasswordSuccess() {
    }

    @Override
    public void onError(String errorMessage) {
        // Any failure shows the generic network-error toast; a message, if there is one, is not
        // shown. The toast is skipped once the fragment is detached.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.txt_snackbar_network_error), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onValidationSuccess() {
        mBtnSendNewPassword.setEnabled(true);
        mBtnSendNewPassword.setVisibility(View.VISIBLE);
        // The enabled state uses the highlight drawable, whereas the error state below replaces
        // the background with a plain colour.
        mBtnSendNewPassword.setBackground(getResources().getDrawable(R.drawable.highlight_button));
        mBtnSendNewPassword.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        // mutate() gives this field its own drawable state, so the green tint does not spread to
        // other views that share the same background drawable.
        mTxtUserName.getBackground().mutate().setColorFilter(getResources().getColor(R.color.turtle_green),
                PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onValidationError() {
        // On a validation error the button stays visible but is disabled and greyed, so taps no
        // longer reach onClick.
        mBtnSendNewPassword.setEnabled(false);
        mBtnSendNewPassword.setVisibility(View.VISIBLE);
        mBtnSendNewPassword.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        mBtnSendNewPassword.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_grey_blue));
        mTxtUserName.getBackground().mutate().setColorFilter(getResources().getColor(R.color.error_red),
                PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onSuccessEmail() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.txt_toast_password_changes_by_mail),
                    Toast.LENGTH_SHORT).show();
        }
        // The toast is skipped once the fragment is detached, but the dialog is dismissed in
        // either case.
        dismiss();
    }

    @Override
    public void onSuccessPhone() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.txt_toast_password_changes_by_mobile),
                    Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }

    @Override
    public void onClick(View view) {
        // Because the button only takes clicks while enabled, the field is re-tinted green before
        // each request is sent.
        mTxtUserName.getBackground().mutate().setColorFilter(getResources().getColor(R.color.turtle_green),
                PorterDuff.Mode.SRC_ATOP);
        // The field's current text replaces any number that came from newInstance.
        mPhoneNum = mTxtUserName.getText().toString();
        mForgotPasswordPresenter.initiateForgotPassword(mPhoneNum);
    }
}
