/*
 * Shows and edits the user's basic profile: phone, email, age from a date of birth, gender, Aadhar
 * card number, spoken languages and address. Once the view exists it wires each row and starts a
 * chain of cursor loaders (users, then contact details, then profile attributes). The results fill
 * the fields and cache what was loaded, such as the mobile number and email with their verified
 * flags, the date string, the Aadhar document and the language lists. A language dialog, an OTP
 * dialog, a date picker and a location screen report back through callbacks that update the same
 * fields and cache. isValidationSuccess marks bad rows, and prepareDataModels copies fields and
 * cache into a UserDetails for UserProfileActivity.
 */
package com.cyteria.app.ui.fragmentedUI;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.database.tables.DBUtils;
import com.cyteria.app.domain.repository.api.model.experiments.models.AddressType;
import com.cyteria.app.domain.repository.api.model.experiments.models.DefaultType;
import com.cyteria.app.domain.repository.api.model.experiments.models.DocumentType;
import com.cyteria.app.domain.repository.api.model.experiments.models.LanguageType;
import com.cyteria.app.domain.repository.api.model.experiments.models.Property;
import com.cyteria.app.domain.repository.api.model.jobpost.Attribute;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.ContactDetail;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.User;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.ui.activity.LocationActivity;
import com.cyteria.app.ui.activity.UserProfileActivity;
import com.cyteria.app.ui.dialog.LanguageDialogFragment;
import com.cyteria.app.ui.dialog.VerifyOTPDialogFragment;
import com.cyteria.app.ui.presenter.UserProfilePresenterImpl;
import com.cyteria.app.ui.presenter.interactor.UserProfilePresenter;
import com.cyteria.app.ui.viewinteractor.UserProfileView;
import com.cyteria.app.ui.widgets.LineEditText;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.Utils;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the profile page role, this fragment is the callback target for the OTP dialog, the
 * presenter view, the date picker, the three cursor loaders and the language dialog, so all their
 * results land in the fields below.
 */
public class ProfileBasicInfoFragment extends ProfileInfoFragment
        implements VerifyOTPDialogFragment.DialogFragmentCallBack, UserProfileView,
        CalendarDatePickerDialogFragment.OnDateSetListener,
        LoaderManager.LoaderCallbacks<Cursor>, LanguageDialogFragment.OnAddDialogFragmentData {

    /**
     * Passed to UserProfileActivity.onDataCollected so the activity can tell which page the
     * collected data came from.
     */
    public static final String TAG = "ProfileBasicInfoFragment";
    /**
     * Every language option parsed from the SpokenLanguages options column, in options order; that
     * index order is what onUpdateLanguageData reads from the dialog's SparseBooleanArray, and
     * each entry's has flag marks selection.
     */
    private List<LanguageType> languagesList = new ArrayList<>();
    /**
     * Names of the selected languages, shown joined in the languages row; rebuilt from scratch by
     * setLanguages and by onUpdateLanguageData.
     */
    private List<String> selectedLangList = new ArrayList<>();
    /**
     * Root view inflated in onCreateView; every row lookup goes through it, so nothing here may
     * run before onCreateView.
     */
    private View mBasicInfoView;
    private UserProfilePresenter mUserProfilePresenter;
    /**
     * Last address returned by LocationActivity; used only to build the address text shown.
     */
    private AddressType mLocationAddress;
    /**
     * The picked birth date in the display pattern; written in onDateSet.
     */
    private String mUserAgeText;
    /**
     * Display pattern "EEE, d MMM yyyy" (e.g. "Mon, 14 May 1990"), created in onViewCreated and
     * used by dateToCalender and onDateSet; null until then.
     */
    private SimpleDateFormat mDateAndTimeFormat;
    private static final String LANGUAGES_DIALOG = "LANGUAGES_DIALOG";
    /**
     * Request code given with setTargetFragment when the language dialog is opened.
     */
    private static final int LANG_DIALOG_CALL_BACK = 101;
    private static final String VERIFY_TAG = "VERIFY_TAG";
    /**
     * Date of birth exactly as it is sent: the raw dob column when loaded, or the UTC ISO string
     * built in onDateSet; read by prepareDataModels and getDate, and empty or null means no date
     * is sent.
     */
    private String serverDate;
    /**
     * Document parsed from the stored AadharCard value; getDocuments reuses it so an unchanged
     * number keeps its stored verification.
     */
    private DocumentType aadharType;
    /**
     * Read from the users row in setupProfileInformation.
     */
    private String mUserId;
    /**
     * Mobile number as loaded from contact details; the text watcher and generateContactDetails
     * compare the edited text against it.
     */
    private String mMobileNumber;
    private View mMobileView;
    private View mEmailView;
    /**
     * Email as loaded from contact details, compared with the edited text in
     * generateContactDetails.
     */
    private String mEmailAddress;
    /**
     * Verified flags copied from the is_verified column (1 means verified); they count only while
     * the text still equals the loaded value.
     */
    private boolean isEmailVerified;
    private boolean isMobileNumVerified;

    /**
     * Builds the presenter and registers this fragment as its view at construction time, before
     * any lifecycle callback runs.
     */
    public ProfileBasicInfoFragment() {
        createView();
    }

    /**
     * The argument bundle is empty; nothing is read from it.
     */
    public static ProfileBasicInfoFragment newInstance() {
        Bundle args = new Bundle();
        ProfileBasicInfoFragment fragment = new ProfileBasicInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A frameless translucent dialog style, set in onCreate before the view is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    private void createView() {
        mUserProfilePresenter = new UserProfilePresenterImpl();
        mUserProfilePresenter.setView(this);
    }

    /**
     * Order matters here: the date format must exist before any date is parsed, the rows are wired
     * before data arrives, and mEmailView and mMobileView must be set before loadContactDetails
     * runs. restartLoader drops any earlier loader with this id, so each view creation reloads
     * from the database; the loader manager is the host activity's, reached by casting the
     * context.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mDateAndTimeFormat = new SimpleDateFormat("EEE, d MMM yyyy");
        setupDrawableIcons();
        setBasicProfileInfo();
        mEmailView = mBasicInfoView.findViewById(R.id.p_email);
        mMobileView = mBasicInfoView.findViewById(R.id.p_phone_number);
        ((FragmentActivity)getContext()).getSupportLoaderManager().restartLoader(Constants.LoaderIds.BASIC_PROFILE_INFORMATION, null, this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the root is kept so every later
        // findViewById starts from it.
        mBasicInfoView = inflater.inflate(R.layout.layout_profile_basic_info, container, false);
        return mBasicInfoView;
    }

    /**
     * Sets each row's icon and hint; setBackground needs API 16, hence the target API annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setupDrawableIcons() {
        mBasicInfoView.findViewById(R.id.p_phone_number).findViewById(R.id.icon_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_mobile));
        mBasicInfoView.findViewById(R.id.p_email).findViewById(R.id.icon_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_email));
        mBasicInfoView.findViewById(R.id.p_age).findViewById(R.id.icon_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_age));
        mBasicInfoView.findViewById(R.id.p_gender).findViewById(R.id.icon_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_gender));
        mBasicInfoView.findViewById(R.id.p_adhaar_number).findViewById(R.id.icon_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_aadhar_card));
        mBasicInfoView.findViewById(R.id.p_langauges).findViewById(R.id.icon_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_language));
        mBasicInfoView.findViewById(R.id.p_address).findViewById(R.id.icon_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_address));
        // The languages text is disabled, so tapping the row opens the language dialog instead of
        // editing free text.
        mBasicInfoView.findViewById(R.id.p_langauges).findViewById(R.id.profile_single_entry_single).setEnabled(false);

        // The casts to ArrayList hold because both lists are created as ArrayList and never
        // reassigned. The dialog receives the full option list and the selected names, and the
        // target fragment lets it reach this fragment for the result.
        mBasicInfoView.findViewById(R.id.p_langauges).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageDialogFragment languageDialogFragment =
                        LanguageDialogFragment.getInstance((ArrayList<LanguageType>) languagesList, (ArrayList<String>) selectedLangList);
                languageDialogFragment.setTargetFragment(ProfileBasicInfoFragment.this, LANG_DIALOG_CALL_BACK);
                languageDialogFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), LANGUAGES_DIALOG);
            }
        });

        ((EditText) mBasicInfoView.findViewById(R.id.p_phone_number).findViewById(R.id.profile_single_entry_single)).setHint(getActivity().getString(R.string.hint_txt_mobile_number));
        ((EditText) mBasicInfoView.findViewById(R.id.p_email).findViewById(R.id.profile_single_entry_single)).setHint(getActivity().getString(R.string.hint_txt_email));
        ((TextView) mBasicInfoView.findViewById(R.id.p_age).findViewById(R.id.profile_single_entry_single)).setHint(getActivity().getString(R.string.hint_txt_age));
        ((EditText) mBasicInfoView.findViewById(R.id.p_adhaar_number).findViewById(R.id.profile_single_entry_single)).setHint(getActivity().getString(R.string.hint_txt_aadhar_card));
        ((TextView) mBasicInfoView.findViewById(R.id.p_langauges).findViewById(R.id.profile_single_entry_single)).setHint(getActivity().getString(R.string.hint_txt_languages));
        ((EditText) mBasicInfoView.findViewById(R.id.p_adhaar_number).findViewById(R.id.profile_single_entry_single)).setSingleLine();
    }

    /**
     * Wires the phone, Aadhar, age and address rows: phone input type, a watcher that drops the
     * verified mark, the verify action, the date picker and the location screen.
     */
    private void setBasicProfileInfo() {
        // Final so the anonymous watcher below can reach the phone row.
        final View mobileView = mBasicInfoView.findViewById(R.id.p_phone_number);
        ((EditText) mBasicInfoView.findViewById(R.id.p_phone_number).findViewById(R.id.profile_single_entry_single)).setInputType(InputType.TYPE_CLASS_PHONE);
        ((EditText) mBasicInfoView.findViewById(R.id.p_phone_number).findViewById(R.id.profile_single_entry_single)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A changed number needs to be verified again
                if (mMobileNumber != null
                && charSequence != null) {
                    // A containment test, not equality: with "9876543210" loaded, typing to
                    // "98765432101" keeps the verified mark, while deleting a digit shows the
                    // verify icon. Nothing here restores the verified mark when the old number is
                    // typed back; only loadContactDetails sets it.
                    if (!charSequence.toString().contains(mMobileNumber)) {
                        mobileView.findViewById(R.id.p_right_verified_icon).setVisibility(View.GONE);
                        mobileView.findViewById(R.id.p_right_verify_icon).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The trimmed text goes to the OTP dialog as typed, with no length or emptiness check
        // here.
        mBasicInfoView.findViewById(R.id.p_phone_number).findViewById(R.id.p_right_verify_icon)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        verifyPhoneNumber(((EditText) mBasicInfoView.findViewById(R.id.p_phone_number)
                                .findViewById(R.id.profile_single_entry_single))
                                .getText()
                                .toString()
                                .trim()
                        );
                    }
                });

        // INVISIBLE rather than GONE, so the Aadhar row keeps the icon's space and lines up with
        // the other rows.
        mBasicInfoView.findViewById(R.id.p_adhaar_number).findViewById(R.id.p_right_verify_icon).setVisibility(View.INVISIBLE);

        // Preselects the date held in the age text's tag; with no tag, dateToCalender(null) gives
        // today.
        mBasicInfoView.findViewById(R.id.p_age).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate ;
                if(mBasicInfoView.findViewById(R.id.p_age).findViewById(R.id.profile_single_entry_single).getTag() != null){
                    selectedDate = dateToCalender(mBasicInfoView.findViewById(R.id.p_age).findViewById(R.id.profile_single_entry_single).getTag().toString());
                } else
                selectedDate = dateToCalender(null);
                showDatePicker(selectedDate);
            }
        });

        // Tapping the address text opens LocationActivity; its result comes back through
        // onActivityResult.
        mBasicInfoView.findViewById(R.id.p_address).findViewById(R.id.p_multi_line_edit_text).setClickable(true);
        mBasicInfoView.findViewById(R.id.p_address).findViewById(R.id.p_multi_line_edit_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code must match the check in onActivityResult.
                startActivityForResult(new Intent(getContext(), LocationActivity.class),Constants.REQUEST_CODE_LOCATION );
            }
        });
    }

    private void verifyEmail(String email) {

    }

    /**
     * The dialog gets the number and this fragment as its callback, and is shown on the activity's
     * fragment manager under VERIFY_TAG.
     */
    private void verifyPhoneNumber(String phonenum) {
        VerifyOTPDialogFragment verifyOTPFragment = VerifyOTPDialogFragment.newInstance(phonenum, this);
        verifyOTPFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), VERIFY_TAG);
    }

    private void showDatePicker(Calendar selectedDate) {
        // Latest choosable day is today, earliest 1 January 1960; Calendar months are zero-based
        // and are passed through unchanged.
        MonthAdapter.CalendarDay maxDate = new MonthAdapter.CalendarDay(System.currentTimeMillis());

        MonthAdapter.CalendarDay minDate = new MonthAdapter.CalendarDay(1960, Calendar.JANUARY, 1);
        CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(this)
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setPreselectedDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH))
                .setDateRange(minDate, maxDate);
        cdp.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "FRAG_TAG_DATE_PICKER");
    }

    /**
     * Returns the current date and time when the string is null, empty or fails to parse (the
     * error is only printed). On success the time becomes the parsed day at midnight local time:
     * "Mon, 14 May 1990" gives 14 May 1990 00:00.
     */
    private Calendar dateToCalender(String date) {
        Calendar cal = Calendar.getInstance();
        if (!TextUtils.isEmpty(date))
            try {
                cal.setTime(mDateAndTimeFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        return cal;
    }

    @Override
    public void onVerificationSuccess() {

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
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onValidationSuccess(int status, String params) {

    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        // Starts from now and replaces only year, month and day, so the time of day is the moment
        // of picking, not midnight.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, monthOfYear);
        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The 'Z' is a literal, so the time is written in UTC; for 14 May 1990 picked at
        // 10:32:07.123 in India (UTC+5:30) the result is "1990-05-14T05:02:07.123Z".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        serverDate = simpleDateFormat.format(selectedDate.getTime());
        // The ISO string is parsed back as UTC, and Utils.getAge turns it into the age text shown
        // in the row.
        Date date = Utils.getDateFormattedWithTZ(serverDate, "UTC");
        String age = Utils.getAge(date);
        // The tag keeps the server-format string; the age-row click hands it to dateToCalender to
        // preselect the picker.
        mBasicInfoView.findViewById(R.id.p_age).findViewById(R.id.profile_single_entry_single)
                .setTag(serverDate);
        ((TextView) mBasicInfoView.findViewById(R.id.p_age).findViewById(R.id.profile_single_entry_single))
                .setText(age);
        ((TextView) mBasicInfoView.findViewById(R.id.p_age).findViewById(R.id.profile_single_entry_single))
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mUserAgeText = mDateAndTimeFormat.format(selectedDate.getTime());
    }

    private void resetAllRedBorder(int status) {
        // Reverse of onValidationError for the same codes; for VALIDATE_ADDRESS the underline sits
        // on the address edit text itself, not on a border_view.
        switch (status) {
            case Constants.UserProfile.VALIDATE_EMAIL:
                mBasicInfoView.findViewById(R.id.p_email).findViewById(R.id.border_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grey_text_underline));
                break;
            case Constants.UserProfile.VALIDATE_NUMBER:
                mBasicInfoView.findViewById(R.id.p_phone_number).findViewById(R.id.border_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grey_text_underline));
                break;
            case Constants.UserProfile.VALIDATE_LANGUAGE:
                mBasicInfoView.findViewById(R.id.p_langauges).findViewById(R.id.border_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grey_text_underline));
                break;
            case Constants.UserProfile.VALIDATE_ADDRESS:
                mBasicInfoView.findViewById(R.id.p_address).findViewById(R.id.p_multi_line_edit_text).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grey_text_underline));
                break;
            case Constants.UserProfile.VALIDATE_WORK_PREF:
                mBasicInfoView.findViewById(R.id.p_job_first_pref).findViewById(R.id.border_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grey_text_underline));
                break;
            // VALIDATE_VERIFY_EMAIL resets the same email underline as VALIDATE_EMAIL.
            case Constants.UserProfile.VALIDATE_VERIFY_EMAIL:
                mBasicInfoView.findViewById(R.id.p_email).findViewById(R.id.border_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grey_text_underline));
                break;
            case Constants.UserProfile.VALIDATE_AGE:
                mBasicInfoView.findViewById(R.id.p_age).findViewById(R.id.border_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grey_text_underline));
                break;
            default:
                break;
        }
    }


    /**
     * Expects the cursor already on its first row, as onLoadFinished moves it there; the do-while
     * handles that row before advancing. Only mobile and email rows are used, and when several
     * rows share a type the last one wins.
     */
    private void loadContactDetails(Cursor data) {
        do {
            int contactType = data.getInt(data.getColumnIndex("contact_type"));
            String value = data.getString(data.getColumnIndex("contact_value"));

            if(contactType == Constants.ContactType.TYPE_MOBILE){
                // Set before the text below, so the phone watcher sees text containing the loaded
                // number and leaves the verified mark alone.
                mMobileNumber = value;
                int isVerified = data.getInt(data.getColumnIndex("is_verified"));
                if(isVerified == 1){
                    isMobileNumVerified = true;
                    mMobileView.findViewById(R.id.p_right_verified_icon).setVisibility(View.VISIBLE);
                    mMobileView.findViewById(R.id.p_right_verify_icon).setVisibility(View.GONE);
                } else {
                    isMobileNumVerified = false;
                    mMobileView.findViewById(R.id.p_right_verified_icon).setVisibility(View.GONE);
                    mMobileView.findViewById(R.id.p_right_verify_icon).setVisibility(View.VISIBLE);
                }

                ((EditText) mMobileView.findViewById(R.id.profile_single_entry_single))
                        .setText(value)
                ;
                // An empty stored number shows the verify icon and hides the verified mark.
                if(TextUtils.isEmpty(mMobileNumber)){
                    mBasicInfoView.findViewById(R.id.p_phone_number).findViewById(R.id.p_right_verified_icon).setVisibility(View.GONE);
                    mBasicInfoView.findViewById(R.id.p_phone_number).findViewById(R.id.p_right_verify_icon).setVisibility(View.VISIBLE);
                }
            } else if(contactType == Constants.ContactType.TYPE_EMAIL) {
                mEmailAddress = value;
                int isVerified = data.getInt(data.getColumnIndex("is_verified"));
                if(isVerified == 1){
                    isEmailVerified = true;
                    mEmailView.findViewById(R.id.p_right_verified_icon).setVisibility(View.VISIBLE);
                    mEmailView.findViewById(R.id.p_right_verify_icon).setVisibility(View.GONE);
                } else {
                    isEmailVerified = false;
                    mEmailView.findViewById(R.id.p_right_verified_icon).setVisibility(View.GONE);
                    // An unverified email hides both icons; this row offers no verify action.
                    mEmailView.findViewById(R.id.p_right_verify_icon).setVisibility(View.GONE);
                }
                ((EditText) mEmailView.findViewById(R.id.profile_single_entry_single))
                        .setText(value)
                ;
            }
        } while (data.moveToNext());
        // Runs after the loop, so it also covers a cursor with no email row: an empty email field
        // shows neither icon.
        if(TextUtils.isEmpty(((EditText) mEmailView.findViewById(R.id.profile_single_entry_single)).getText().toString())){
            mEmailView.findViewById(R.id.p_right_verified_icon).setVisibility(View.GONE);
            mEmailView.findViewById(R.id.p_right_verify_icon).setVisibility(View.GONE);
        }
    }

    /**
     * Reads only the current (first) users row. The raw dob is kept in serverDate, so an unchanged
     * date goes back exactly as stored; the age shown is computed from it.
     */
    private void setupProfileInformation(Cursor data) {
        String dob = data.getString(data.getColumnIndex("dob"));
        if (!TextUtils.isEmpty(dob)) {
            Date date = Utils.parseDateToDate(dob, null);
            String age = Utils.getAge(date);
            serverDate = dob;
            ((TextView) mBasicInfoView.findViewById(R.id.p_age).findViewById(R.id.profile_single_entry_single))
                    .setText(age);
            // The tag holds the raw dob for the age-row click.
            mBasicInfoView.findViewById(R.id.p_age).findViewById(R.id.profile_single_entry_single).setTag(dob);
        }
        // Read whether or not a date of birth is stored.
        mUserId = data.getString(data.getColumnIndex("userID"));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Unknown ids return null; only the users, profile attributes and contact details loaders
        // are used.
        CursorLoader loader = null;
        // Each loader queries its whole table: no projection, selection or sort order.
        switch (id) {
            case Constants.LoaderIds.BASIC_PROFILE_INFORMATION:
                loader = new CursorLoader(getContext(), BJProvider.URI_USERS
                        , null, null, null, null);
                break;
            case Constants.LoaderIds.BASIC_PROFILE_ATTRIBUTES:
                loader = new CursorLoader(getContext(), BJProvider.URI_JQ_PROFILE_ATTRIBUTES_DATA, null, null, null, null);
                break;
            case Constants.LoaderIds.BASIC_CONTACT_DETAILS:
                loader = new CursorLoader(getContext(), BJProvider.URI_CONTACT_DETAILS, null, null, null, null);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loaders are chained: user, then contact details, then profile attributes
        if (data != null) {
            // A null or empty cursor skips its step, and the loaders after it in the chain are
            // never started.
            if (data.moveToFirst()) {
                switch (loader.getId()) {
                    case Constants.LoaderIds.BASIC_PROFILE_INFORMATION:
                        setupProfileInformation(data);
                        ((FragmentActivity)getContext()).getSupportLoaderManager().restartLoader(Constants.LoaderIds.BASIC_CONTACT_DETAILS, null, this);
                        break;
                    case Constants.LoaderIds.BASIC_PROFILE_ATTRIBUTES:
                        loadBasicInfo(data);
                        break;
                    case Constants.LoaderIds.BASIC_CONTACT_DETAILS:
                        ((FragmentActivity)getContext()).getSupportLoaderManager().restartLoader(Constants.LoaderIds.BASIC_PROFILE_ATTRIBUTES, null, this);
                        loadContactDetails(data);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Walks every attribute row and fills the row matching attribute_name; other names are
     * ignored, and one ObjectMapper serves every row.
     */
    @SuppressLint("StringFormatInvalid")
    private void loadBasicInfo(Cursor data) {
        ObjectMapper mapper = new ObjectMapper();
        do {
            String attributeName = data.getString(data.getColumnIndex("attribute_name"));
            String value = data.getString(data.getColumnIndex("value"));

            String options = data.getString(data.getColumnIndex("options"));

            if (attributeName.equals("Gender")) {
                if (!TextUtils.isEmpty(value)) {
                    // Only the label "Male" checks the male button; any other label checks the
                    // female one.
                    String gender = getJsonValue(value, "value");
                    int genderVal = 0;
                    if (gender.equals("Male")) {
                        genderVal = 1;
                    }
                    ((RadioGroup) mBasicInfoView.findViewById(R.id.p_gender)
                            .findViewById(R.id.rdg_gender_selection)).check(genderVal == 1 ? R.id.p_gender_male : R.id.p_gender_female);
                } else {
                    // No stored gender leaves both buttons unchecked.
                    ((RadioGroup) mBasicInfoView.findViewById(R.id.p_gender)
                            .findViewById(R.id.rdg_gender_selection)).clearCheck();
                }
            } else if (attributeName.equals("AadharCard")) {
                if (!TextUtils.isEmpty(value)) {

                    try {
                        // Jackson maps the stored JSON to DocumentType; if parsing fails the error
                        // is printed and aadharType keeps its earlier value.
                        aadharType = mapper.readValue(value, DocumentType.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only the first property is shown as the Aadhar number.
                    if (aadharType != null && aadharType.getProperties() != null) {
                        ((EditText) mBasicInfoView.findViewById(R.id.p_adhaar_number)
                                .findViewById(R.id.profile_single_entry_single))
                                .setText(aadharType.getProperties().get(0).getValue());
                    }
                }
            } else if (attributeName.equals("SpokenLanguages")) {
                // setLanguages is called even for an empty value and always clears both lists
                // first, so the options are still loaded with nothing selected.
                setLanguages(mapper, value, options);
                // Joined with "," here, while onUpdateLanguageData uses " , ", so the same picks
                // show as "Hindi,English" after loading and "Hindi , English" after the dialog.
                if (!TextUtils.isEmpty(value) && selectedLangList != null) {
                    ((TextView) mBasicInfoView.findViewById(R.id.p_langauges)
                            .findViewById(R.id.profile_single_entry_single))
                            .setText(TextUtils.join(",", selectedLangList));
                }
            } else if(attributeName.equals("Location")) {

                // Builds "sublocality, district or locality, postal code": sublocality
                // "Koramangala", administrative_area_level_2 "Bangalore Urban", postal "560034"
                // gives "Koramangala, Bangalore Urban, 560034". Locality is used only when
                // administrative_area_level_2 is null.
                if (!TextUtils.isEmpty(value)) {
                    try {
                        AddressType addressType = null;
                        try {
                            addressType = mapper.readValue(value, AddressType.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        String addrStr = "";
                        if (addressType != null) {
                            if (!TextUtils.isEmpty(addressType.getSublocality_level_1())) {
                                addrStr = addressType.getSublocality_level_1() + ", ";
                            }
                            if (addressType.getAdministrative_area_level_2() != null) {
                                addrStr += addressType.getAdministrative_area_level_2();
                            } else {
                                addrStr += addressType.getLocality();
                            }
                            if (!TextUtils.isEmpty(addressType.getPostal_code())) {
                                addrStr += ", " + addressType.getPostal_code();
                            }
                        }
                        // An unparsed address leaves addrStr empty, and the field keeps its text.
                        if(!TextUtils.isEmpty(addrStr)){
                            ((EditText) mBasicInfoView.findViewById(R.id.p_address)
                                    .findViewById(R.id.p_multi_line_edit_text)).setText(addrStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } while (data.moveToNext());
    }

    /**
     * Rebuilds languagesList from the options JSON and marks as selected each option whose id is
     * in the stored value, an integer list. With value "[2,5]" and options for ids 1, 2 and 5, ids
     * 2 and 5 get has set and their names go into selectedLangList in options order.
     */
    private void setLanguages(ObjectMapper mapper, String value, String options) {
        languagesList.clear();
        selectedLangList.clear();
        JSONArray valueJsonArray = getJsonArray(options);
        List<Integer> selectedList = null;
        if (value != null) {
            try {
                // A null or unparseable value leaves selectedList null, so every option is left
                // unselected.
                selectedList = mapper.readValue(value, mapper.getTypeFactory().constructCollectionType(List.class, Integer.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (valueJsonArray != null) {
            // A JSONException ends the loop; languages added before it stay in both lists.
            try {
                JSONObject object;
                for (int i = 0; i < valueJsonArray.length(); i++) {
                    // Each element carries its data under a "value" object; numeric ids arrive as
                    // strings and are parsed.
                    object = ((JSONObject) valueJsonArray.get(i)).getJSONObject("value");
                    if (object != null) {
                        LanguageType languageType = new LanguageType();
                        languageType.setName(object.getString("name"));
                        languageType.setAnswerOptionId(Integer.parseInt(object.getString("answerOptionId")));
                        languageType.setId(Integer.parseInt(object.getString("id")));
                        languageType.setLabelPost(object.getString("labelPost"));
                        languageType.setLabelSeeker(object.getString("labelSeeker"));
                        if (selectedList != null && selectedList.contains(Integer.parseInt(object.getString("id")))) {
                            selectedLangList.add(languageType.getName());
                            languageType.setHas(true);
                        } else {
                            languageType.setHas(false);
                        }
                        languagesList.add(languageType);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpdateLanguageData(SparseBooleanArray list) {
        if (list != null) {
            selectedLangList.clear();
            for (int i = 0; i < languagesList.size(); i++) {
                if (list.get(i)) {
                    selectedLangList.add(languagesList.get(i).getName());
                    languagesList.get(i).setHas(true);
                } else {
                    languagesList.get(i).setHas(false);
                }
            }
            ((TextView) mBasicInfoView.findViewById(R.id.p_langauges).findViewById(R.id.profile_single_entry_single))
                    .setText(TextUtils.join(" , ", selectedLangList));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == Constants.REQUEST_CODE_LOCATION
                && resultCode == Activity.RESULT_OK){
            try {
                // The picked address arrives under the "location-city" extra; any exception in the
                // block is printed and the address text is left as it was.
                mLocationAddress = data.getParcelableExtra("location-city");
                String addrStr = "";
                if (!TextUtils.isEmpty(mLocationAddress.getSublocality_level_1())) {
                    addrStr = mLocationAddress.getSublocality_level_1() + ", ";
                }
                if (mLocationAddress.getAdministrative_area_level_2() != null) {
                    addrStr += mLocationAddress.getAdministrative_area_level_2();
                } else {
                    addrStr += mLocationAddress.getLocality();
                }
                if (!TextUtils.isEmpty(mLocationAddress.getPostal_code())) {
                    addrStr += ", " + mLocationAddress.getPostal_code();
                }
                // Same format as the stored Location in loadBasicInfo; an empty result falls back
                // to the bare locality.
                if(!TextUtils.isEmpty(addrStr)){
                    ((EditText) mBasicInfoView.findViewById(R.id.p_address)
                            .findViewById(R.id.p_multi_line_edit_text)).setText(addrStr);
                } else ((EditText) mBasicInfoView.findViewById(R.id.p_address)
                        .findViewById(R.id.p_multi_line_edit_text)).setText(mLocationAddress.getLocality());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends the whole languagesList, with has flags, not just the selected names; returns null
     * when DBUtils finds no SpokenLanguages attribute.
     */
    private Attribute generateLanguagesObject() {
        Attribute spokenLanguages = DBUtils.getAttributeObject(getActivity(), "SpokenLanguages");
        if (spokenLanguages != null) {
            spokenLanguages.setValue(languagesList);
        }

        return spokenLanguages;
    }

    /**
     * The phone entry is always added, even with empty text; the email entry only when the field
     * is non-empty.
     */
    private List<ContactDetail> generateContactDetails() {
        List<ContactDetail> contactList = new ArrayList<>();

        ContactDetail contactDetailPhone = new ContactDetail();
        contactDetailPhone.setContactType(Constants.ContactType.TYPE_MOBILE);
        String mobileNumber = ((EditText) mMobileView.findViewById(R.id.profile_single_entry_single)).getText().toString();
        contactDetailPhone.setValue(mobileNumber);
        // The phone counts as verified exactly when its text equals the number loaded from the
        // database and that number was verified, so any edit sends it as unverified.
        contactDetailPhone.setIsVerified(mobileNumber.equals(mMobileNumber) && isMobileNumVerified);

        contactList.add(contactDetailPhone);

        String email = ((EditText) mEmailView.findViewById(R.id.profile_single_entry_single)).getText().toString();
        if(!TextUtils.isEmpty(email)){
            ContactDetail contactDetailEmail = new ContactDetail();
            contactDetailEmail.setContactType(Constants.ContactType.TYPE_EMAIL);
            contactDetailEmail.setValue(email);
            // Same rule as the phone: verified only when the text matches the loaded, verified email.
            contactDetailEmail.setIsVerified(email.equals(mEmailAddress) && isEmailVerified);
            contactList.add(contactDetailEmail);
        }

        return contactList;
    }


    /**
     * Returns null when the Aadhar field is empty, so no document is sent. With no loaded document
     * it builds an unverified one (confidence 0, one property "AadharNumber"); otherwise it keeps
     * the loaded one and resets verification only when the text differs from its first property.
     */
    private Attribute getDocuments() {
        Attribute attribute = null;
        String slectedAadhar = ((EditText) mBasicInfoView.findViewById(R.id.p_adhaar_number)
                .findViewById(R.id.profile_single_entry_single)).getText().toString();
        if (!TextUtils.isEmpty(slectedAadhar)) {
            attribute = DBUtils.getAttributeObject(getActivity(), "AadharCard");
            Property property = new Property();
            if (aadharType == null || aadharType.getProperties() == null || aadharType.getProperties().size() <= 0) {
                aadharType = new DocumentType();
                aadharType.setIsVerified(false);
                aadharType.setConfidence(0);
                property.setValue(slectedAadhar);
                property.setKey("AadharNumber");
                List<Property> properties = new ArrayList<>();
                properties.add(property);
                aadharType.setName("AadharCard");
                aadharType.setProperties(properties);
            } else {
                if (slectedAadhar != null && !slectedAadhar.equals(aadharType.getProperties().get(0).getValue().toString())) {
                    aadharType.setIsVerified(false);
                    aadharType.getProperties().get(0).setValue(slectedAadhar);
                }
            }
            // Sends the same aadharType object that is cached, so a change here is kept for later
            // calls too.
            attribute.setValue(aadharType);
        }
        return attribute;
    }

    /**
     * Sends serverDate under the "Age" attribute; returns null when no date is loaded or picked.
     */
    private Attribute getDate() {
        Attribute age = null;
        if(!TextUtils.isEmpty(serverDate)){
            age = DBUtils.getAttributeObject(getActivity(), "Age");
            age.setValue(serverDate);
        }
        return age;
    }

    /**
     * The attribute template is fetched before checking whether any button is checked.
     */
    private Attribute getGender() {
        DefaultType defaultType;
        Attribute gender = DBUtils.getAttributeObject(getActivity(), "Gender");
        defaultType = new DefaultType();
        int genderValue = ((RadioGroup) mBasicInfoView.findViewById(R.id.p_gender)
                .findViewById(R.id.rdg_gender_selection)).getCheckedRadioButtonId();
        // With no button checked there is no gender to send, and null is returned.
        if (genderValue == -1) {
            return null;
        }
        // Sends the label of the checked button; id 1 when the label is "Male", otherwise 2.
        String value = ((RadioButton) mBasicInfoView.findViewById(genderValue)).getText().toString();
        defaultType.setValue(value);
        defaultType.setId(value.equals("Male") ? Constants.Gender.MALE : Constants.Gender.FEMALE);
        gender.setValue(defaultType);
        return gender;
    }

    /**
     * Date of birth goes on the User and, as the "Age" attribute, in the profile list. The
     * languages and location attributes are added even when null; documents, age and gender only
     * when non-null. The host must be UserProfileActivity, as the result is handed to it by cast.
     */
    @Override
    public void prepareDataModels(UserDetails userDetails) {
        userDetails.addProfile(generateLanguagesObject());
        User user = userDetails.getUser();
        user.setDateOfBirth(serverDate);
        user.setContactDetails(generateContactDetails());
        Attribute docs = getDocuments();
        if (docs != null) {
            userDetails.addDocument(docs);
        }
        Attribute date = getDate();
        if(date != null){
            // getDate builds a fresh attribute again here rather than reusing the one checked
            // above.
            userDetails.addProfile(getDate());
        }
        userDetails.addProfile(prepareLocationObject());
        Attribute gender = getGender();
        if (gender != null) {
            userDetails.addProfile(gender);
        }
        ((UserProfileActivity) getActivity()).onDataCollected(userDetails, TAG);
    }

    @Override
    public boolean isValidationSuccess() {
        Boolean isValid = true;
        EditText phoneNumber = (EditText) mBasicInfoView.findViewById(R.id.p_phone_number)
                .findViewById(R.id.profile_single_entry_single);

        // Phone is required: empty text sets the error and the red underline.
        if (TextUtils.isEmpty(phoneNumber.getText().toString())) {
            isValid = false;
            phoneNumber.setError(getString(R.string.error_phone_mandatory));
            onValidationError(null, Constants.UserProfile.VALIDATE_NUMBER);
        } else resetAllRedBorder(Constants.UserProfile.VALIDATE_NUMBER);

        EditText email = (EditText) mBasicInfoView.findViewById(R.id.p_email)
                .findViewById(R.id.profile_single_entry_single);

        // Email is optional, but when given it must be well-formed
        if (!TextUtils.isEmpty(email.getText().toString())
                && !isValidEmail(email.getText().toString())) {
            isValid = false;
            email.setError(getString(R.string.error_email_invalid));
            onValidationError(null, Constants.UserProfile.VALIDATE_EMAIL);
        } else resetAllRedBorder(Constants.UserProfile.VALIDATE_EMAIL);

        TextView age = (TextView) mBasicInfoView.findViewById(R.id.p_age)
                .findViewById(R.id.profile_single_entry_single);

        // The age text is the computed age, not the date, parsed as an integer; 18 and 80 pass, 17
        // and 81 fail. An empty age passes, as no date is required here.
        if(!TextUtils.isEmpty(age.getText().toString())
                &&  !TextUtils.isEmpty(age.getText().toString())){
            int ageCount = Integer.parseInt(age.getText().toString());
            if(ageCount < 18 || ageCount > 80){
                isValid = false;
                age.setError(getString(R.string.error_invalid_age));
                onValidationError(null, Constants.UserProfile.VALIDATE_AGE);
            }
        } else resetAllRedBorder(Constants.UserProfile.VALIDATE_AGE);

        LineEditText address = (LineEditText) mBasicInfoView.findViewById(R.id.p_address)
                .findViewById(R.id.p_multi_line_edit_text);

        // Address is required; the red underline goes on the address text itself.
        if(TextUtils.isEmpty(address.getText().toString())){
            isValid = false;
            address.setError(getString(R.string.error_address_empty));
            onValidationError(null, Constants.UserProfile.VALIDATE_ADDRESS);
        } else resetAllRedBorder(Constants.UserProfile.VALIDATE_ADDRESS);

        return isValid;
    }

    @Override
    public void onValidationError(String errorMessage, int status) {
        // Status codes match resetAllRedBorder: VALIDATE_WORK_PREF marks the first job preference.
        // Keep both switches in step.
        switch (status) {
            // errorMessage is not used; each status only turns its row's underline red.
            case Constants.UserProfile.VALIDATE_EMAIL:
                mBasicInfoView.findViewById(R.id.p_email).findViewById(R.id.border_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.red_text_underline));
                break;
            case Constants.UserProfile.VALIDATE_NUMBER:
                mBasicInfoView.findViewById(R.id.p_phone_number).findViewById(R.id.border_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.red_text_underline));
                break;
            case Constants.UserProfile.VALIDATE_LANGUAGE:
                mBasicInfoView.findViewById(R.id.p_langauges).findViewById(R.id.border_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.red_text_underline));
                break;
            case Constants.UserProfile.VALIDATE_ADDRESS:
                mBasicInfoView.findViewById(R.id.p_address).findViewById(R.id.p_multi_line_edit_text).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.red_text_underline));
                break;
            case Constants.UserProfile.VALIDATE_WORK_PREF:
                mBasicInfoView.findViewById(R.id.p_job_first_pref).findViewById(R.id.border_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.red_text_underline));
                break;
            // VALIDATE_VERIFY_EMAIL marks the same email underline as VALIDATE_EMAIL.
            case Constants.UserProfile.VALIDATE_VERIFY_EMAIL:
                mBasicInfoView.findViewById(R.id.p_email).findViewById(R.id.border_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.red_text_underline));
                break;
            case Constants.UserProfile.VALIDATE_AGE:
                mBasicInfoView.findViewById(R.id.p_age).findViewById(R.id.border_view).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.red_text_underline));
                break;
            default:
                break;
        }
    }

    /**
     * Takes the location from DBUtils.getSelectedValue, not from mLocationAddress or the address
     * text. A parse failure sends the attribute with a null value, and null is returned when no
     * Location attribute exists.
     */
    private Attribute prepareLocationObject() {
        String value = DBUtils.getSelectedValue(getActivity(), "Location");
        ObjectMapper objectMapper = new ObjectMapper();
        Attribute location = DBUtils.getAttributeObject(getActivity(), "Location");
        AddressType addressType = null;
        if (location != null) {
            try {
                addressType = objectMapper.readValue(value, AddressType.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            location.setValue(addressType);
        }
        return location;
    }

    /**
     * The whole string must match Patterns.EMAIL_ADDRESS; null is invalid.
     */
    private final boolean isValidEmail(CharSequence target) {
        return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }
}
