/*
 * A dialog that confirms a mobile number with a four-character one-time code. If no number was
 * passed in, it opens on number entry; otherwise a cursor loader reads the stored contact rows and
 * picks between sending a code straight away and first saving the new number through
 * AppSyncService, whose result comes back through ServiceResultReceiver. The presenter sends and
 * checks the code and reports back through the VerifyOTPView callbacks. Typed characters go into a
 * hidden EditText whose watcher mirrors them into four boxes, and a local broadcast can fill them
 * automatically while a 30-second timer keeps the Verify button hidden. Every path, whether
 * button, loader, service or presenter, moves the screen through changeMode, and the host activity
 * must implement DialogFragmentCallBack.
 */
package com.cyteria.app.ui.dialog;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteria.androiduilibrary.typeface.TypefacedButton;
import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.database.tables.DBUtils;
import com.cyteria.app.domain.repository.api.HttpConstants;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.ContactDetail;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.User;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.domain.repository.api.retrofit.service.ServiceResultReceiver;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.ui.activity.BaseActivity;
import com.cyteria.app.ui.presenter.VerifyOTPPresenterImpl;
import com.cyteria.app.ui.presenter.interactor.VerifyOTPPresenter;
import com.cyteria.app.ui.utils.Utils;
import com.cyteria.app.ui.viewinteractor.VerifyOTPView;
import com.cyteria.app.utils.Constants;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the class for PermissionsDispatcher, which generates the
 * VerifyOTPDialogFragmentPermissionsDispatcher helper that sendOTP and onRequestPermissionsResult
 * call.
 */
@RuntimePermissions
public class VerifyOTPDialogFragment extends BJDialogFragment
        implements View.OnTouchListener, VerifyOTPView, View.OnClickListener, ServiceResultReceiver.Receiver,
        LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = "VerifyOTPDialogFragment";
    /**
     * The MODE_ strings are only compared inside the changeMode switch, so their values matter
     * only for being distinct from one another.
     */
    public static final String MODE_SEND = "com.cyteria.jobseeker.ui.dialog.MODE_SEND";
    public static final String MODE_VERIFY = "com.cyteria.jobseeker.ui.dialog.MODE_VERIFY";
    public static final String MODE_CHANGE = "com.cyteria.jobseeker.ui.dialog.MODE_CHANGE";
    private static final String MODE_LISTEN = "com.cyteria.jobseeker.ui.dialog.MODE_LISTEN";
    private static final String MODE_UPDATE = "com.cyteria.jobseeker.ui.dialog.MODE_UPDATE";
    private static final String MODE_DISMISS = "com.cyteria.jobseeker.ui.dialog.MODE_DISMISS";
    private static final String MODE_VERIFY_FAIL = "com.cyteria.jobseeker.ui.dialog.MODE_VERIFY_FAIL";
    /**
     * Argument key read in onCreateDialog into mAction.
     */
    public static String ACTION_CODE = "ACTION_CODE";
    private Button mBtnOTPVerify;
    private TextView mBtnResendOTP;

    private RelativeLayout mSendVerificationContainer;
    private RelativeLayout mVerifyMobileContainer;

    private TypefacedButton mSendVerificationCodeBtn;
    /**
     * Used only to post the keyboard runnable 100 ms after the view is created.
     */
    final Handler handler = new Handler();
    private View dialogView;
    private DialogFragmentCallBack callback;
    private TextView mOTPInputOne;
    private TextView mOTPInputTwo;
    private TextView mOTPInputThree;
    private TextView mOTPInputFour;
    private String mOTP;
    private InputMethodManager imm;
    private Dialog mDialog;
    private String mPhoneNum;
    private VerifyOTPPresenter mVerifyOTPPresenter;
    private TextView mTextChangeNumber;
    private EditText mTxtMobileNumber;
    /**
     * Last seen text of the hidden field. inputTextWatcher compares the new length against it to
     * tell a typed character from a deletion.
     */
    private String currentText = "";
    /**
     * Shows the soft keyboard for the hidden OTP input.
     */
    final Runnable runnable = new Runnable() {
        public void run() {
            imm.showSoftInput(mInvisibleEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    };
    private ServiceResultReceiver mReceiver;
    private EditText mInvisibleEditText;
    private TextView mVerificationMessage;
    private String mAction;
    private LinearLayout mRetrievingOTPLayout;
    private Handler mHandler = new Handler();


    /**
     * Set the first time box one changes. After that the box-one watcher stops cancelling the
     * timer, and the flag is never reset.
     */
    private boolean isCancelAutoEnter;
    /**
     * 30 s in total with 1 s ticks. onTick does nothing, so only onFinish matters, and it reveals
     * the Verify button. cancel() does not run onFinish, which is why callers that cancel early
     * call onFinish themselves.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

            makeVerifyVisible();


        }
    };

    /**
     * Listens for the local "OTP_RECIEVED" broadcast and reads the code from its OTP_CODE extra.
     * It is registered in onResume and unregistered in onPause, so codes are only taken while the
     * dialog is in the foreground.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String otpCode = intent.getStringExtra("OTP_CODE");


            // Stops the pending countdown so it cannot fire later, then ends the wait at once by
            // showing Verify.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer.onFinish();
            }
            makeVerifyVisible();

            // A null or empty code is ignored by addOTPMultiple; otherwise it replaces whatever
            // was in the boxes.
            addOTPMultiple(otpCode);
        }
    };


    /**
     * Only the phone number goes into the arguments, under "PhoneNum", which onCreateDialog reads
     * back.
     */
    public static VerifyOTPDialogFragment newInstance(String phonenum, DialogFragmentCallBack callback) {
        VerifyOTPDialogFragment fragment = new VerifyOTPDialogFragment();
        Bundle args = new Bundle();
        args.putString("PhoneNum", phonenum);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The host activity must implement DialogFragmentCallBack; otherwise creation fails with a
        // RuntimeException before super runs.
        if (getActivity() instanceof DialogFragmentCallBack) {
            callback = (DialogFragmentCallBack) getActivity();
        } else {
            throw new RuntimeException("Activity Must be implemented IQuestionsCallback");
        }
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * makeVerifyVisible and makeVerifyHidden always swap the two views together, so exactly one of
     * the Verify button and the retrieving-code row is shown.
     */
    private void makeVerifyVisible() {
        mBtnOTPVerify.setVisibility(View.VISIBLE);
        mRetrievingOTPLayout.setVisibility(View.GONE);
    }

    private void makeVerifyHidden() {
        mBtnOTPVerify.setVisibility(View.GONE);
        mRetrievingOTPLayout.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature has to be requested on the fresh dialog before any content is set
        // on its window, so it comes right after super.onCreateDialog.
        mDialog = super.onCreateDialog(savedInstanceState);

        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fixes the window at 320 x 270 dp. onResume applies the same size again each time the
        // fragment resumes.
        mDialog.getWindow().setLayout(Utils.dpToPx(320), Utils.dpToPx(270));

        // getArguments() is dereferenced without a check, so the fragment has to be built with
        // arguments, as newInstance does.
        mPhoneNum = getArguments().getString("PhoneNum");
        mDialog.setCanceledOnTouchOutside(false);

        mAction = getArguments().getString(ACTION_CODE);
        ((BaseActivity) getActivity()).getCleverTabManager().landsOnVerifyNumber();


        return mDialog;
    }


    @Override
    public void onResume() {
        // Repeats the window size from onCreateDialog whenever the dialog comes back to the
        // foreground.
        mDialog.getWindow().setLayout(Utils.dpToPx(320), Utils.dpToPx(270));
        // Uses getApplicationContext(), which returns the activity here. The registration is
        // undone in onPause.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("OTP_RECIEVED"));
        super.onResume();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is wired in onCreate, before any views exist. Its callbacks touch views,
        // so they rely on onViewCreated having run.
        mVerifyOTPPresenter = new VerifyOTPPresenterImpl();
        mVerifyOTPPresenter.setView(this);

        // The Handler is created on the thread running onCreate, the main thread, so
        // onReceiveResult is delivered there and may update views.
        mReceiver = new ServiceResultReceiver(new Handler());
        mReceiver.setReceiver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.fragment_verify_otp, container, false);
        return dialogView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mInvisibleEditText = (EditText) view.findViewById(R.id.invisible_edit);

        mOTPInputOne = (TextView) view.findViewById(R.id.txt_verify_code_one);
        // Any change to the first box, whether typed or filled from a broadcast, ends the
        // 30-second wait and shows Verify.
        mOTPInputOne.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!isCancelAutoEnter) {
                    isCancelAutoEnter = true;
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                        mCountDownTimer.onFinish();
                    }
                    makeVerifyVisible();
                }
            }
        });
        mOTPInputTwo = (TextView) view.findViewById(R.id.txt_verify_code_two);
        mOTPInputThree = (TextView) view.findViewById(R.id.txt_verify_code_three);
        mOTPInputFour = (TextView) view.findViewById(R.id.txt_verify_code_four);
        mVerificationMessage = (TextView) view.findViewById(R.id.txtVerificationMessage);

        mRetrievingOTPLayout = (LinearLayout) view.findViewById(R.id.retrieving_otp_layout);
        mTxtMobileNumber = (EditText) view.findViewById(R.id.txt_mobile_number);
        // Returns true only for the Done action, so other editor actions keep their default
        // handling.
        mTxtMobileNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // On a valid number the keyboard is hidden, using the focused view's window
                    // token when there is one, and the send button is enabled. An invalid number
                    // turns the field red instead.
                    if (mVerifyOTPPresenter.isValidPhoneNumber(v.getText().toString()) && getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (getActivity().getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                    .getWindowToken(), 0);
                        } else {
                            imm.hideSoftInputFromWindow(new View(getActivity()).getWindowToken(), 0);
                        }
                        onValidationSuccess();
                    } else {
                        onValidationError();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        mTxtMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Validation runs on every keystroke, so the button state and underline colour
                // always match the current text.
                if (mVerifyOTPPresenter.isValidPhoneNumber(charSequence.toString())) {
                    onValidationSuccess();

                } else {
                    onValidationError();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mSendVerificationCodeBtn = (TypefacedButton) view.findViewById(R.id.btn_send_verification);

        mSendVerificationContainer = (RelativeLayout) view.findViewById(R.id.change_number_container);
        mVerifyMobileContainer = (RelativeLayout) view.findViewById(R.id.otp_container);

        // The hidden field takes focus at once, but the keyboard request is posted 100 ms later
        // through handler and runnable rather than made inside onViewCreated.
        mInvisibleEditText.requestFocus();
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        handler.postDelayed(runnable, 100);


        // The hidden field is the only real text input; this watcher turns its edits into the four
        // visible boxes.
        mInvisibleEditText.addTextChangedListener(inputTextWatcher);

        mTextChangeNumber = (TextView) view.findViewById(R.id.txt_change_number);
        mBtnOTPVerify = (Button) view.findViewById(R.id.btn_verify);
        mBtnResendOTP = (TextView) view.findViewById(R.id.txt_resend_code);

        mBtnOTPVerify.setOnClickListener(this);
        mBtnResendOTP.setOnClickListener(this);
        mTextChangeNumber.setOnClickListener(this);
        mSendVerificationCodeBtn.setOnClickListener(this);

        // Touching the dialog body or any box re-shows the keyboard for the hidden field. onTouch
        // returns false, so the touch still reaches the view.
        view.setOnTouchListener(this);
        mOTPInputOne.setOnTouchListener(this);
        mOTPInputTwo.setOnTouchListener(this);
        mOTPInputThree.setOnTouchListener(this);
        mOTPInputFour.setOnTouchListener(this);

        // With no number the dialog opens on number entry. Otherwise loadContactDetails decides
        // the first mode once the contact-details query returns, and restartLoader runs a fresh
        // query each time the view is created.
        if (TextUtils.isEmpty(mPhoneNum)) {
            changeMode(MODE_CHANGE);
        } else {
            ((FragmentActivity) getContext()).getSupportLoaderManager()
                    .restartLoader(Constants.LoaderIds.VERIY_CONTACT_CHECK, null, this);
        }

    }

    /**
     * Does nothing once the fragment is detached (getActivity() is null), so late presenter or
     * service callbacks are dropped. Unknown actions fall to the empty default.
     */
    private void changeMode(String action) {

        if (getActivity() != null) {
            switch (action) {
                case MODE_SEND:
                    // The progress shown here is hidden by MODE_LISTEN, which onSendOTPSuccess
                    // triggers.
                    showProgress(getString(R.string.sending_otp_please_wait));
                    sendOTP();
                    break;
                // Starts a new wait: clears the boxes and the hidden field, restarts the 30 s
                // timer, shows the message with the number, swaps to the code container and hides
                // Verify until the timer or a code ends the wait.
                case MODE_LISTEN:
                    hideProgress();
                    clearAll();
                    mCountDownTimer.start();
                    mVerificationMessage.setText(String.format(getString(R.string.txt_otp_send_message), mPhoneNum));
                    mSendVerificationContainer.setVisibility(View.GONE);
                    mVerifyMobileContainer.setVisibility(View.VISIBLE);
                    makeVerifyHidden();
                    mInvisibleEditText.requestFocus();
                    break;
                case MODE_CHANGE:
                    mVerifyMobileContainer.setVisibility(View.GONE);
                    mSendVerificationContainer.setVisibility(View.VISIBLE);
                    break;

                // mPhoneNum is either the argument or the text copied from the number field in
                // onClick. Only a valid number leads to the profile update; anything else just
                // shows a toast.
                case MODE_UPDATE:
                    if (mVerifyOTPPresenter.isValidPhoneNumber(mPhoneNum)) {
                        showProgress(getString(R.string.sending_otp_please_wait));
                        actionUpdatePhoneNumber();
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getString(R.string.enter_valid_mobile_number), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // The callback is told before dismiss(), while the fragment is still attached.
                case MODE_DISMISS:
                    hideProgress();
                    callback.onVerificationSuccess();
                    dismiss();
                    break;
                // The code is read from the hidden field, not the boxes. getFreetext() returning
                // null means all four boxes are filled, so verification only starts with a full
                // code.
                case MODE_VERIFY:
                    mOTP = mInvisibleEditText.getText().toString();

                    if (getFreetext() == null) {
                        showProgress(getString(R.string.verifying_mobile_please_wait));
                        mVerifyOTPPresenter.verifyOTP(mOTP);
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.enter_valid_otp), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Brings back the code screen with Verify visible, so the user can correct the
                // code and try again without waiting.
                case MODE_VERIFY_FAIL:
                    hideProgress();
                    mSendVerificationContainer.setVisibility(View.GONE);
                    mVerifyMobileContainer.setVisibility(View.VISIBLE);
                    makeVerifyVisible();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Used to make update profile call
     */
    private void actionUpdatePhoneNumber() {
        // Builds a profile update holding one mobile contact with the new number, marked
        // unverified. Nothing happens if the number is empty.
        if (!TextUtils.isEmpty(mPhoneNum)) {

            if (getActivity() != null) {
                ((BaseActivity) getActivity()).getCleverTabManager().submitNewNumber(mPhoneNum);

            }

            UserDetails userDetails = new UserDetails();
            User user = new User();
            List<ContactDetail> contactList = new ArrayList<>();
            ContactDetail contactDetailPhone = new ContactDetail();
            contactDetailPhone.setContactType(Constants.ContactType.TYPE_MOBILE);
            contactDetailPhone.setValue(mPhoneNum);
            contactDetailPhone.setIsVerified(false);
            contactList.add(contactDetailPhone);
            user.setContactDetails(contactList);
            userDetails.setUser(user);
            inintiateUpdateProfile(userDetails);

        }

    }

    /**
     * Saves the serialized UserDetails as a sync row with code UPDATE_USER_PROFILE in the
     * provider, then starts AppSyncService with the update action. The outcome arrives in
     * onReceiveResult.
     */
    private void inintiateUpdateProfile(UserDetails userDetails) {

        ObjectMapper objectMapper = new ObjectMapper();

        JSONObject object = new JSONObject();

        try {
            // If Jackson serialization throws, the exception is printed and the service is still
            // started below.
            object.put("update_profile", objectMapper.writeValueAsString(userDetails));
            ContentValues syncData = new ContentValues();
            syncData.put("code", Constants.SYNC_REQ_CODE.UPDATE_USER_PROFILE);
            syncData.put("params", objectMapper.writeValueAsString(userDetails));
            getContext().getContentResolver().insert(BJProvider.URI_SYNC_DATA, syncData);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(getActivity(), AppSyncService.class);
        intent.setAction("com.cyteria.js.ACTION_UPDATE_PROFILE");
        // The receiver is passed as an extra under RECEIVER_TAG, which is how the service can send
        // results back to onReceiveResult.
        intent.putExtra("RECEIVER_TAG", mReceiver);
        getActivity().startService(intent);
    }

    /**
     * The invalid state: the button stays visible but disabled and grey, and the field underline
     * turns red.
     */
    private void onValidationError() {
        if (getActivity() != null) {
            mSendVerificationCodeBtn.setEnabled(false);
            mSendVerificationCodeBtn.setVisibility(View.VISIBLE);
            mSendVerificationCodeBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grey_bottom_rounded));
            mSendVerificationCodeBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_grey_blue));
            // mutate() gives this field its own copy of the background drawable, so the colour
            // filter does not tint other views that share the same drawable resource.
            mTxtMobileNumber.getBackground().mutate()
                    .setColorFilter(getResources().getColor(R.color.error_red), PorterDuff.Mode.SRC_ATOP);

        }
    }

    /**
     * The valid state: the button is enabled, blue with white text, and the underline turns green.
     */
    private void onValidationSuccess() {
        if (getActivity() != null) {
            mSendVerificationCodeBtn.setEnabled(true);
            mSendVerificationCodeBtn.setVisibility(View.VISIBLE);
            mSendVerificationCodeBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blue_bottom_rounded));
            mSendVerificationCodeBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            mTxtMobileNumber.getBackground().mutate()
                    .setColorFilter(getResources().getColor(R.color.turtle_green), PorterDuff.Mode.SRC_ATOP);

        }
    }

    @Override
    public void onPause() {

        // imm was set in onViewCreated. The keyboard is only hidden when some view has focus.
        if (getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // Pairs with the registration in onResume, so no broadcast reaches a paused dialog.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        super.onPause();


    }


    /**
     * Clears the right-most filled box and greys it again. With no filled box it does nothing.
     */
    private void removeOTPCode() {
        TextView txtView = getFilledText();

        if (txtView != null) {
            styleTextView(txtView, R.drawable.drawable_grey_otp);
            txtView.setText("");
        }
    }

    /**
     * Writes one character into the left-most empty box and turns it green. When all four are full
     * the character is not shown, though it stays in the hidden field.
     */
    private void addOTPFunction(String otpCode) {
        TextView txtView = getFreetext();
        if (txtView != null) {
            styleTextView(txtView, R.drawable.drawable_green_otp);
            txtView.setText(otpCode);
        }
    }

    private void addOTPMultiple(String otpCode) {
        if (!TextUtils.isEmpty(otpCode)) {
            clearAll();
            int i = 0;
            // The pattern splits between every character, so "1234" becomes ["1","2","3","4"].
            String[] stringArray = otpCode.split("(?!^)");

            if (getActivity() != null) {
                ((BaseActivity) getActivity()).getCleverTabManager().submitAutoOTPRead(mPhoneNum);

            }
            // At most four characters are placed, because getFreetext returns null once the boxes
            // are full. For "123456" the boxes get 1, 2, 3, 4 and the rest is dropped. They go in
            // through the hidden field, as typed digits do, so verifying reads the code from it.
            while (getFreetext() != null && i < stringArray.length) {
                // Appending one character at a time matters because inputTextWatcher only mirrors
                // the last character of each change.
                mInvisibleEditText.append(stringArray[i++]);
            }
        }
    }


    /**
     * Cancels the countdown so its onFinish cannot touch views after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Empties the boxes from right to left until none is filled, then clears the hidden field.
     * That fires inputTextWatcher with a shorter text, and its removeOTPCode finds nothing left to
     * clear, but currentText is reset to "".
     */
    private void clearAll() {
        while (getFilledText() != null) {
            removeOTPCode();
        }
        // Clearing the hidden field keeps it in step with the now-empty boxes, so the next typed
        // character lands in box one.
        mInvisibleEditText.setText("");

    }

    /**
     * Scans left to right for the first empty box, while getFilledText scans right to left for the
     * last filled one, so the boxes behave like a stack. For boxes "1","2","","" this returns box
     * three and getFilledText returns box two.
     */
    private TextView getFreetext() {

        if (TextUtils.isEmpty(mOTPInputOne.getText())) {
            return mOTPInputOne;
        } else if (TextUtils.isEmpty(mOTPInputTwo.getText())) {
            return mOTPInputTwo;
        } else if (TextUtils.isEmpty(mOTPInputThree.getText())) {
            return mOTPInputThree;
        } else if (TextUtils.isEmpty(mOTPInputFour.getText())) {
            return mOTPInputFour;
        }

        return null;
    }


    /**
     * Returns null when every box is empty, which ends the loop in clearAll.
     */
    private TextView getFilledText() {
        if (!TextUtils.isEmpty(mOTPInputFour.getText())) {
            return mOTPInputFour;
        } else if (!TextUtils.isEmpty(mOTPInputThree.getText())) {
            return mOTPInputThree;
        } else if (!TextUtils.isEmpty(mOTPInputTwo.getText())) {
            return mOTPInputTwo;
        } else if (!TextUtils.isEmpty(mOTPInputOne.getText())) {
            return mOTPInputOne;
        }
        return null;
    }

    /**
     * Before API 16 only setBackgroundDrawable exists; from API 16 setBackground is used.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    private void styleTextView(TextView txtView, int drawRef) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), drawRef, null);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            txtView.setBackgroundDrawable(drawable);
        } else {
            txtView.setBackground(drawable);
        }
    }


    /**
     * Every touch on the dialog or a box re-requests the keyboard for the hidden field, since the
     * boxes themselves are not editable.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getActivity() != null) {
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mInvisibleEditText, InputMethodManager.SHOW_IMPLICIT);
        }
        return false;
    }

    /**
     * Returns the activity, so it is null while the fragment is detached.
     */
    @Override
    public Context getApplicationContext() {
        return getActivity();
    }

    @Override
    public void onSendOTPSuccess() {
        // The code was sent, so the screen switches to waiting for it.
        changeMode(MODE_LISTEN);
    }

    @Override
    public void sendOTPError() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.send_otp_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the mobile as verified in the local database, starts a user-details sync, tells any
     * target fragment RESULT_OK, then closes through MODE_DISMISS. All of this is skipped if the
     * fragment is already detached.
     */
    @Override
    public void onVerifySuccess() {

        if (getActivity() != null) {
            DBUtils.updateMobileVerified(getActivity());
            Intent intent = new Intent(getActivity(), AppSyncService.class);
            intent.setAction("com.cyteria.js.GET_USER_DETAILS");
            getActivity().startService(intent);
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
            }

            changeMode(MODE_DISMISS);
        }

    }

    @Override
    public void onVerifyError() {
        // Switching mode first means the code screen is restored even when no toast can be shown.
        changeMode(MODE_VERIFY_FAIL);
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.verification_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {

        // Each click is reported to the activity's getCleverTabManager() before the mode changes.
        if (v.getId() == R.id.btn_verify) {
            ((BaseActivity) getActivity()).getCleverTabManager().submitManualOTPVerify(mPhoneNum);
            changeMode(MODE_VERIFY);
        } else if (v.getId() == R.id.txt_resend_code) {
            ((BaseActivity) getActivity()).getCleverTabManager().resendOTP(mPhoneNum);
            changeMode(MODE_SEND);
        } else if (v.getId() == R.id.btn_send_verification) {
            // The typed number replaces mPhoneNum before MODE_UPDATE validates it.
            mPhoneNum = mTxtMobileNumber.getText().toString();
            changeMode(MODE_UPDATE);
        } else if (v.getId() == R.id.txt_change_number) {
            changeMode(MODE_CHANGE);
            ((BaseActivity) getActivity()).getCleverTabManager().chenageNumber();
        }


    }

    /**
     * Runs the generated READ_SMS permission check. The send then goes ahead in the same call,
     * without waiting for the permission outcome.
     */
    private void sendOTP() {
        VerifyOTPDialogFragmentPermissionsDispatcher.getReadSMSPermissionWithCheck(this);

        if (!TextUtils.isEmpty(mPhoneNum)) {
            makeVerifyHidden();
            mVerifyOTPPresenter.sendOtp(mPhoneNum);
        }

    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // A successful profile update and a successful verify-OTP request both lead to
        // MODE_LISTEN.
        if (resultCode == AppSyncService.RESULT_CODE_SUCCESS) {
            if (resultData.getInt("request_code") == HttpConstants.RequestIds.REQ_UPDATE_PROFILE) {
                changeMode(MODE_LISTEN);
            } else if (resultData.getInt("request_code") == HttpConstants.RequestIds.REQ_VERIFY_OTP) {
                changeMode(MODE_LISTEN);
            }
        } else {
            // On failure, the request code is checked against REQ_UPDATE_PROFILE and then against
            // AppSyncService.RESULT_CODE_FAIL_NO_INTERNET; either one hides progress and shows the
            // sending error. Any other failure is ignored.
            if (resultData.getInt("request_code") == HttpConstants.RequestIds.REQ_UPDATE_PROFILE) {
                hideProgress();

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.txt_error_sending_otp),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (resultData.getInt("request_code") == AppSyncService.RESULT_CODE_FAIL_NO_INTERNET) {
                hideProgress();

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.txt_error_sending_otp),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every contact-details row with no projection, selection or sort order.
        return new CursorLoader(getContext(), BJProvider.URI_CONTACT_DETAILS, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        loadContactDetails(data);
    }

    /**
     * Looks at each row and acts only on mobile rows. A stored number equal to the argument sends
     * a code, a different one saves the new number first, and an empty one opens number entry.
     * Each mobile row calls changeMode again. mPhoneNum is non-empty here, because the loader is
     * only started in that case.
     */
    private void loadContactDetails(Cursor data) {
        if (data.moveToFirst()) {
            do {
                int contactType = data
                        .getInt(data.getColumnIndex("contact_type"));
                String value = data.getString(data.getColumnIndex("contact_value"));

                if (contactType == Constants.ContactType.TYPE_MOBILE) {
                    if (TextUtils.isEmpty(value)) {
                        changeMode(MODE_CHANGE);
                    } else {

                        if (mPhoneNum.equals(value)) {
                            changeMode(MODE_SEND);
                        } else {
                            changeMode(MODE_UPDATE);
                        }
                    }

                }

            } while (data.moveToNext());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * The generated dispatcher calls these methods. Both the granted and the denied handlers are
     * empty, so the dialog behaves the same either way.
     */
    @NeedsPermission(Manifest.permission.READ_SMS)
    public void getReadSMSPermission() {
    }

    @OnShowRationale(Manifest.permission.READ_SMS)
    public void showRationaleForGetReadSMSPermission(PermissionRequest request) {
        // Shows the rationale as an alert whose buttons continue or cancel the pending permission
        // request.
        showAlertDialog(getString(R.string.txt_sms_rationale_title), getString(R.string.txt_permission_sms), Manifest.permission.READ_SMS, request);
    }

    @OnPermissionDenied(Manifest.permission.READ_SMS)
    public void showDeniedForGetReadSMSPermission() {
    }

    @OnNeverAskAgain(Manifest.permission.READ_SMS)
    public void showNeverAskForGetReadSMSPermission() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes results to the generated dispatcher, which calls the annotated grant, denied or
        // never-ask method.
        VerifyOTPDialogFragmentPermissionsDispatcher.onRequestPermissionsResult
                (this, requestCode, grantResults);
    }


    /**
     * "Request" calls permissionRequest.proceed(), which shows the system permission prompt.
     * "Deny" calls cancel(). Nothing is shown while detached.
     */
    private void showAlertDialog(String title, String message, final String permission, final PermissionRequest permissionRequest) {
        if (getActivity() != null) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("Request", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            permissionRequest.proceed();
                        }
                    })
                    .setNegativeButton("Deny", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                            permissionRequest.cancel();
                        }
                    })
                    .create();
            dialog.show();
        }
    }


    /**
     * Implemented by the host activity. onVerificationSuccess is called from MODE_DISMISS just
     * before the dialog closes.
     */
    public interface DialogFragmentCallBack extends BJDialogFragment.DialogCallback {
        void onVerificationSuccess();
    }

    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Compares the new length with currentText: longer adds the last character to the next
        // free box, shorter clears the last filled box, and equal does nothing. For example, "12"
        // becoming "123" puts "3" in box three, and "123" becoming "12" clears box three. A
        // multi-character paste only shows its final character.
        @Override
        public void afterTextChanged(Editable s) {
            String[] stringArray = s.toString().split("(?!^)");

            if (s.length() > currentText.length()) {
                addOTPFunction(stringArray[stringArray.length - 1]);
            } else if (s.length() < currentText.length()) {
                removeOTPCode();
            }
            // Recording the text after every change keeps the next comparison relative to the
            // previous edit.
            currentText = s.toString();

        }
    };

}
