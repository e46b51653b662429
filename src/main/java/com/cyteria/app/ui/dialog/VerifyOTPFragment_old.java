/*
 * Runs a four-digit one-time-code check inside a dialog. When its view is created it asks the
 * presenter to send a code to the phone number from the arguments. Keystrokes go into an invisible
 * EditText, and a TextWatcher mirrors them one character at a time into four boxes, filling from
 * the first empty box and clearing from the last filled one. A local broadcast with action
 * "OTP_RECIEVED" can fill all boxes at once from its "OTP_CODE" extra; the receiver is registered
 * in onResume and removed in onPause. The verify button sends the joined digits to the presenter,
 * whose callbacks hide the progress bar, show toasts and notify DialogFragmentCallBack.
 */
package com.cyteria.app.ui.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteria.app.R;
import com.cyteria.app.ui.presenter.VerifyOTPPresenterImpl;
import com.cyteria.app.ui.presenter.interactor.VerifyOTPPresenter;
import com.cyteria.app.ui.viewinteractor.VerifyOTPView;

public class VerifyOTPFragment_old extends DialogFragment implements View.OnTouchListener, VerifyOTPView, View.OnClickListener {

    private InputMethodManager imm;
    final Handler handler = new Handler();
    /**
     * Opens the keyboard for the hidden field. It is posted from onViewCreated, after imm has been
     * set and focus requested.
     */
    final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            imm.showSoftInput(mInvisibleEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    };
    private EditText mInvisibleEditText;
    private TextView mOTPInputOne;
    private TextView mOTPInputTwo;
    private TextView mOTPInputThree;
    private TextView mOTPInputFour;
    private ProgressBar mActivityProgress;
    private Button mBtnOTPVerify;
    private TextView mBtnResendOTP;
    private String mPhoneNum;
    private String mOTP;
    private View dialogView;
    private DialogFragmentCallBack callback;
    private VerifyOTPPresenter mVerifyOTPPresenter;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            addOTPMultiple(intent.getStringExtra("OTP_CODE"));
        }
    };

    @Override
    public void onResume() {
        // Registration here pairs with the unregister in onPause, so codes are only received while
        // the dialog is resumed.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                    new IntentFilter("OTP_RECIEVED"));
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment instance and given this view before
        // onViewCreated calls sendOTP on it.
        mVerifyOTPPresenter = new VerifyOTPPresenterImpl();
        mVerifyOTPPresenter.setView(this);
    }

    /**
     * The callback lives only in a field, not in the arguments, so a fragment the system recreates
     * takes its host activity as the callback in onAttach.
     */
    public static VerifyOTPFragment_old newInstance(String phonenum, DialogFragmentCallBack callback) {
        VerifyOTPFragment_old f = new VerifyOTPFragment_old();
        f.setCallback(callback);
        Bundle args = new Bundle();
        args.putString("PhoneNum", phonenum);
        f.setArguments(args);
        return f;
    }

    private void setCallback(DialogFragmentCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (callback == null && context instanceof DialogFragmentCallBack) {
            callback = (DialogFragmentCallBack) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.fragment_verify_otp, container, false);
        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The phone number is read here, before onViewCreated runs and uses it in sendOTP.
        mPhoneNum = getArguments().getString("PhoneNum");
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInvisibleEditText = (EditText) view.findViewById(R.id.invisible_edit);
        mOTPInputOne = (TextView) view.findViewById(R.id.txt_verify_code_one);
        mOTPInputTwo = (TextView) view.findViewById(R.id.txt_verify_code_two);
        mOTPInputThree = (TextView) view.findViewById(R.id.txt_verify_code_three);
        mOTPInputFour = (TextView) view.findViewById(R.id.txt_verify_code_four);

        mInvisibleEditText.requestFocus();
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard request is delayed by 100 ms rather than made directly after requestFocus.
        handler.postDelayed(runnable, 100);

        mInvisibleEditText.addTextChangedListener(inputTextWatcher);
        mBtnOTPVerify = (Button) view.findViewById(R.id.btn_verify);
        mBtnResendOTP = (TextView) view.findViewById(R.id.txt_resend_code);
        mActivityProgress = (ProgressBar) view.findViewById(R.id.activity_progress);
        mBtnOTPVerify.setOnClickListener(this);
        mBtnResendOTP.setOnClickListener(this);
        // Touching the dialog or any box reopens the keyboard, since the real input field is
        // invisible.
        view.setOnTouchListener(this);
        mOTPInputOne.setOnTouchListener(this);
        mOTPInputTwo.setOnTouchListener(this);
        mOTPInputThree.setOnTouchListener(this);
        mOTPInputFour.setOnTouchListener(this);
        sendOTP();
    }

    /**
     * Last seen text of the hidden field. Comparing lengths with it tells an added character from
     * a deleted one.
     */
    private String currentText = "";

    @Override
    public void onPause() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    private TextWatcher inputTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable otpCode) {
            // Splitting on "(?!^)" yields one string per character, e.g. "123" gives "1", "2",
            // "3".
            String[] stringArray = otpCode.toString().split("(?!^)");
            if (otpCode.length() > currentText.length()) {
                // Only the last character is taken, so going from "12" to "1234" in one change
                // adds just "4" to the next free box.
                addOTPFunction(stringArray[stringArray.length - 1]);
            } else if (otpCode.length() < currentText.length()) {
                removeOTPCode();
            }
            currentText = otpCode.toString();
        }

    };

    /**
     * Clears the highest-numbered filled box and gives it the grey style, matching a backspace in
     * the hidden field.
     */
    private void removeOTPCode() {
        TextView txtView = getFilledText();
        styleTextView(txtView, R.drawable.drawable_grey_otp);
        txtView.setText("");
    }

    private void addOTPFunction(String otpCode) {
        TextView txtView = getFreetext();
        // With all four boxes filled, further characters are dropped.
        if (txtView != null) {
            styleTextView(txtView, R.drawable.drawable_blue_otp);
            txtView.setText(otpCode);
        }
    }

    /**
     * Fills the boxes directly without touching the hidden field or currentText. A null or empty
     * code is ignored; "12345" fills the boxes with 1, 2, 3, 4 and drops the 5.
     */
    private void addOTPMultiple(String otpCode) {
        int index = 0;
        if (!TextUtils.isEmpty(otpCode)) {
            clearAll();
            String[] stringArray = otpCode.split("(?!^)");
            while (getFreetext() != null && index < stringArray.length) {
                addOTPFunction(stringArray[index++]);
            }
        }
    }

    /**
     * Each call empties the last filled box and repeats until none is filled, so it recurses at
     * most four times.
     */
    private void clearAll() {
        if (getFilledText() != null) {
            getFilledText().setText("");
            clearAll();
        }
    }

    /**
     * Returns the first empty box in order one to four, or null when all are filled; null is how
     * the code tests for a complete entry.
     */
    private TextView getFreetext() {
        return TextUtils.isEmpty(mOTPInputOne.getText()) ? mOTPInputOne
                : (TextUtils.isEmpty(mOTPInputTwo.getText()) ? mOTPInputTwo : (TextUtils.isEmpty(mOTPInputThree
                        .getText()) ? mOTPInputThree : (TextUtils.isEmpty(mOTPInputFour.getText()) ? mOTPInputFour
                        : null)));
    }

    /**
     * Returns the last filled box in order four to one, or null when all are empty.
     */
    private TextView getFilledText() {
        return !TextUtils.isEmpty(mOTPInputFour.getText()) ? mOTPInputFour
                : (!TextUtils.isEmpty(mOTPInputThree.getText()) ? mOTPInputThree : (!TextUtils.isEmpty(mOTPInputTwo
                        .getText()) ? mOTPInputTwo : (!TextUtils.isEmpty(mOTPInputOne.getText()) ? mOTPInputOne : null)));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void styleTextView(TextView txtView, int drawRef) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), drawRef, null);
        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            txtView.setBackgroundDrawable(drawable);
        } else {
            txtView.setBackground(drawable);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInvisibleEditText, InputMethodManager.SHOW_IMPLICIT);
        // Returning false lets the touch carry on to the view's normal handling after the keyboard
        // request.
        return false;
    }

    @Override
    public Context getApplicationContext() {
        // This is the host activity, not the application object, despite the method name.
        return getActivity();
    }

    @Override
    public void onSendOTPSuccess() {
        hideSendingOTPProgress();
        Toast.makeText(getActivity(), getString(R.string.send_otp_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendOTPError() {
        hideSendingOTPProgress();
        Toast.makeText(getActivity(), getString(R.string.send_otp_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVerifySuccess() {
        // The callback is notified before the dialog is dismissed.
        callback.onVerificationSuccess();
        dismiss();
    }

    @Override
    public void onVerifyError() {
        callback.onVerificationError();
        hideSendingOTPProgress();
        Toast.makeText(getActivity(), getString(R.string.verification_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_verify) {
            // The four box texts are joined in order, e.g. "4", "7", "0", "2" gives "4702".
            mOTP = mOTPInputOne.getText().toString() + mOTPInputTwo.getText() + mOTPInputThree.getText()
                    + mOTPInputFour.getText();
            // Verifies only when all four boxes are filled. The value sent is what the boxes show,
            // typed or filled from the SMS.
            if (getFreetext() == null) {
                showSendingOTPProgress();
                mVerifyOTPPresenter.verifyOTP(mOTP);
            } else {
                Toast.makeText(getActivity(), getString(R.string.enter_valid_otp), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void sendOTP() {
        // The "sending" toast always appears, but the request and progress bar only happen when a
        // phone number is present.
        Toast.makeText(getActivity(), getString(R.string.sending_otp_please_wait), Toast.LENGTH_SHORT).show();
        if (!TextUtils.isEmpty(mPhoneNum)) {
            showSendingOTPProgress();
            mVerifyOTPPresenter.sendOtp(mPhoneNum);
        }
    }

    private void showSendingOTPProgress() {
        mActivityProgress.setVisibility(View.VISIBLE);
    }

    private void hideSendingOTPProgress() {
        mActivityProgress.setVisibility(View.GONE);
    }

    /**
     * The opener or host activity implements this to learn the outcome of verification.
     */
    public interface DialogFragmentCallBack {
        void onVerificationSuccess();

        void onVerificationError();
    }
}
