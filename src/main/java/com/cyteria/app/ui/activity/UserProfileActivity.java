/*
 * Shows the user's profile and saves edits to it. On first creation it adds five section fragments
 * and starts a loader on the users table. When that loader returns a row, the activity fills in
 * the name and description, keeps the user id and starts a second loader whose rows supply the
 * profile picture. Saving validates two sections, puts a User into mUserDetails and runs a chain
 * of fragment callbacks through onDataCollected, beginning with the photo upload. The last step
 * serializes mUserDetails into a sync-data row and starts AppSyncService, whose result returns
 * through mReceiver to onReceiveResult, with progress ids 108 and 121 shown and hidden at separate
 * stages.
 */
package com.cyteria.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.repository.api.HttpConstants;
import com.cyteria.app.domain.repository.api.model.experiments.models.DocumentType;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.Name;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.User;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.domain.repository.api.retrofit.service.ServiceResultReceiver;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.ui.dialog.AboutUserDialogFragment;
import com.cyteria.app.ui.dialog.VerifyOTPDialogFragment;
import com.cyteria.app.ui.fragmentedUI.PictureFragment;
import com.cyteria.app.ui.fragmentedUI.ProfileBasicInfoFragment;
import com.cyteria.app.ui.fragmentedUI.ProfileEducationInfoFragment;
import com.cyteria.app.ui.fragmentedUI.ProfileInfoFragment;
import com.cyteria.app.ui.fragmentedUI.ProfileJobPreferenceFragment;
import com.cyteria.app.ui.fragmentedUI.ProfileWorkExperienceInfoFragment;
import com.cyteria.app.ui.presenter.UserProfilePresenterImpl;
import com.cyteria.app.ui.presenter.VerifyOTPPresenterImpl;
import com.cyteria.app.ui.presenter.interactor.UserProfilePresenter;
import com.cyteria.app.ui.presenter.interactor.VerifyOTPPresenter;
import com.cyteria.app.ui.viewinteractor.UserProfileView;
import com.cyteria.app.ui.viewinteractor.VerifyOTPView;
import com.cyteria.app.ui.viewmodel.JobPrefCategoryModel;
import com.cyteria.app.ui.viewmodel.ValueQualification;
import com.cyteria.app.ui.viewmodel.WorkExperienceModel;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the single callback target for its loaders, presenters, dialogs, section
 * fragments, date picker and the sync service's result receiver, so most methods here are entry
 * points called by those collaborators.
 */
public class UserProfileActivity extends NetworkBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        UserProfileView, View.OnClickListener, VerifyOTPView, ProfileInfoFragment.ProfileDataCollector,
        CalendarDatePickerDialogFragment.OnDateSetListener, AboutUserDialogFragment.OnAddDialogFragmentData,
        VerifyOTPDialogFragment.DialogFragmentCallBack, ServiceResultReceiver.Receiver {

    private TextView mProfileDescription;

    private TextView mProfileProgressPercentage;

    private ProgressBar mProfileProgress;

    private Button mSaveBtn;

    /*Container of all Fragmented View*/
    private LinearLayout mFragmentedViewContainer;
    /**
     * Created fresh on first start, or found again by tag after recreation; the tags are the class
     * names used in the replace calls, so both places must keep matching.
     */
    private PictureFragment mProfilePictureFragment;
    private ProfileBasicInfoFragment mProfileBasicInfoFragment;
    private ProfileEducationInfoFragment mProfileEducationInfoFragment;
    private ProfileWorkExperienceInfoFragment mProfileWorkExperienceInfoFragment;
    private ProfileJobPreferenceFragment mProfileJobPreferenceFragment;

    /**
     * Built in setupProfileOfUser and read by dateToCalender; the pattern is short weekday, day of
     * month, short month and four-digit year, parsed with the device's default locale.
     */
    private SimpleDateFormat mDateAndTimeFormat;

    private EditText mProfileName;

    private UserProfilePresenter mUserProfilePresenter;

    private VerifyOTPPresenter mVerifyOTPPresenter;

    private int intentType;

    protected final int REQUEST_CODE_ASK_PERMISSIONS_WRITE_SD_CARD = 124;

    private final int REQUEST_CODE_ASK_PERMISSIONS_CAMERA = 123;

    private String mCurrentPhotoPath;

    private File photoFile = null;

    /**
     * Cleared when the service reports a successful picture upload.
     */
    private boolean imageChanged;

    /**
     * Parsed from the userID column when the details row loads; until then it holds the int
     * default 0, which generateUserObject would copy into the User.
     */
    private int mUserId;

    private List<WorkExperienceModel> mWorkExperienceModels = new ArrayList<WorkExperienceModel>();

    private List<ValueQualification> mEducationModels = new ArrayList<ValueQualification>();

    /**
     * The payload of a save: generateUserObject stores the User here, the picture step receives
     * this instance, and inintiateUpdateProfile serializes this field rather than the objects
     * passed to later callbacks.
     */
    private UserDetails mUserDetails = new UserDetails();

    private List<String> mLanguageList = new ArrayList<>();

    /**
     * Built with a Handler on the thread running onCreate, which is the main thread, so
     * onReceiveResult runs there and may touch views.
     */
    private ServiceResultReceiver mReceiver;

    /**
     * Used as the fragment-manager tag for the about-me and OTP dialogs.
     */
    private String TAG = "user_profile";

    @Override
    protected void onNetworkStateChange(final boolean isOnline) {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        initToolBar(true);

        mReceiver = new ServiceResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        mFragmentedViewContainer = (LinearLayout) findViewById(R.id.fragmented_view_container);

        // A null bundle means first creation. On recreation the fragment manager restores the
        // section fragments itself, so new ones are not added again and the fields are looked up
        // by tag. The details loader is only started in the first-creation branch.
        if (savedInstanceState == null) {
            mProfilePictureFragment = PictureFragment.newInstance();
            mProfileBasicInfoFragment = ProfileBasicInfoFragment.newInstance();
            mProfileEducationInfoFragment = ProfileEducationInfoFragment.newInstance();
            mProfileWorkExperienceInfoFragment = ProfileWorkExperienceInfoFragment.newInstance();
            mProfileJobPreferenceFragment = ProfileJobPreferenceFragment.newInstance();
            // restartLoader drops any loader already using this id and runs a fresh query; the
            // cursor arrives in onLoadFinished.
            getSupportLoaderManager().restartLoader(Constants.LoaderIds.PROFILE_DETAILS, null, this);
            final FragmentManager fragmentManager = getSupportFragmentManager();
            // Each commit is scheduled rather than run at once, so the fragments may not be
            // attached yet when onCreate returns.
            fragmentManager.beginTransaction().replace(R.id.profile_picture_container, mProfilePictureFragment,
                    PictureFragment.class.getName()).commit();
            fragmentManager.beginTransaction().replace(R.id.profile_basic_container, mProfileBasicInfoFragment,
                    ProfileBasicInfoFragment.class.getName()).commit();
            fragmentManager.beginTransaction().replace(R.id.profile_education_container,
                    mProfileEducationInfoFragment, ProfileEducationInfoFragment.class.getName()).commit();
            fragmentManager.beginTransaction().replace(R.id.profile_work_experience_container,
                    mProfileWorkExperienceInfoFragment, ProfileWorkExperienceInfoFragment.class.getName()).commit();
            fragmentManager.beginTransaction().replace(R.id.profile_job_pref_container, mProfileJobPreferenceFragment,
                    ProfileJobPreferenceFragment.class.getName()).commit();
        } else {
            mProfilePictureFragment = (PictureFragment) getSupportFragmentManager().
                    findFragmentByTag(PictureFragment.class.getName());
            mProfileBasicInfoFragment = (ProfileBasicInfoFragment) getSupportFragmentManager().
                    findFragmentByTag(ProfileBasicInfoFragment.class.getName());
            mProfileEducationInfoFragment = (ProfileEducationInfoFragment) getSupportFragmentManager().
                    findFragmentByTag(ProfileEducationInfoFragment.class.getName());
            mProfileWorkExperienceInfoFragment = (ProfileWorkExperienceInfoFragment) getSupportFragmentManager().
                    findFragmentByTag(ProfileWorkExperienceInfoFragment.class.getName());
            mProfileJobPreferenceFragment = (ProfileJobPreferenceFragment) getSupportFragmentManager().
                    findFragmentByTag(ProfileJobPreferenceFragment.class.getName());
        }

        // Binds the views that onLoadFinished and the save chain later read and write.
        setupProfileOfUser();

        // Asks the sync service to fetch the user's details; this intent carries no receiver
        // extra.
        final Intent postsIntent = new Intent(this, AppSyncService.class);
        postsIntent.setAction("com.cyteria.js.GET_USER_DETAILS");
        startService(postsIntent);

        // Both presenters get this activity as their view, so validation and OTP results come back
        // through the UserProfileView and VerifyOTPView methods below.
        mUserProfilePresenter = new UserProfilePresenterImpl();
        mUserProfilePresenter.setView(this);
        mVerifyOTPPresenter = new VerifyOTPPresenterImpl();
        mVerifyOTPPresenter.setView(this);

    }

    /**
     * Binds the header views, makes this activity the click listener for the description and the
     * save button, shows the stored percentage and creates the date format.
     */
    private void setupProfileOfUser() {
        mProfileName = (EditText) findViewById(R.id.p_txt_user_name);
        mProfileDescription = (TextView) findViewById(R.id.p_txt_who_am_i);
        mProfileDescription.setOnClickListener(this);
        mProfileProgressPercentage = (TextView) findViewById(R.id.p_txt_profile_percentage);
        mProfileProgress = (ProgressBar) findViewById(R.id.p_progress_bar);
        mSaveBtn = (Button) findViewById(R.id.btn_save_changes);
        mSaveBtn.setOnClickListener(this);
        setUserProfilePercent();
        mDateAndTimeFormat = new SimpleDateFormat("EEE, d MMM yyyy");
    }

    /**
     * Shows the percentage stored by updateProfilePercentage; a stored 65 sets the bar to 65 and
     * the label to "65%".
     */
    private void setUserProfilePercent() {
        final int percent = PreferencesManager.getInt(this, "profile_progress_percentage");
        mProfileProgress.setProgress(percent);
        mProfileProgressPercentage.setText(percent + "%");
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        CursorLoader loader = null;
        switch (id) {
            case Constants.LoaderIds.PROFILE_DETAILS:
                // All rows and columns of the users table, with no selection or sort;
                // onLoadFinished only reads the first row.
                loader = new CursorLoader(this, BJProvider.URI_USERS, null, null, null, null);
                break;
            case Constants.LoaderIds.PROFILE_ATTRIBUTES:
                // The selection is null while one selection argument, "ProfilePic", is passed; how
                // that pair is applied is left to the provider.
                loader = new CursorLoader(this, BJProvider.URI_JQ_PROFILE_ATTRIBUTES_DATA, null, null, new
                        String[]{"ProfilePic"}, null);
                break;
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        if (data != null && data.moveToFirst()) {
            switch (loader.getId()) {
                case Constants.LoaderIds.PROFILE_DETAILS:
                    setupProfileInformation(data);
                    getSupportLoaderManager().restartLoader(Constants.LoaderIds.PROFILE_ATTRIBUTES, null,
                            UserProfileActivity.this);
                    break;
                case Constants.LoaderIds.PROFILE_ATTRIBUTES:
                    loadBasicInfo(data);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Joins first and last name with one space, dropping the space when the last name is empty:
     * "First" and "Last" give "First Last", while "First" and "" give "First". An empty about-me
     * leaves the current description untouched.
     */
    private void setupProfileInformation(final Cursor data) {
        final String lastName = data.getString(data.getColumnIndex("last_name"));
        final String fullName = data.getString(data.getColumnIndex("first_name")) +
                (TextUtils.isEmpty(lastName) ? "" : " " + lastName);
        final String aboutMe = data.getString(data.getColumnIndex("about_me"));
        if (!TextUtils.isEmpty(fullName)) {

        }
        if (!TextUtils.isEmpty(aboutMe)) {
            mProfileDescription.setText(aboutMe);
            mProfileDescription.setFocusable(false);
        }

        final String profilePic = data.getString(data.getColumnIndex("profile_pic_id"));
        if (!TextUtils.isEmpty(profilePic)) {

        }
        // Expects userID to hold a decimal integer; parseInt throws NumberFormatException
        // otherwise.
        mUserId = Integer.parseInt(data.getString(data.getColumnIndex("userID")));
        mProfileName.setText(fullName);
    }

    @SuppressLint("StringFormatInvalid")
    private void loadBasicInfo(final Cursor data) {
        ObjectMapper mapper = new ObjectMapper();
        // A do-while because onLoadFinished already moved the cursor to its first row; a plain
        // while on moveToNext would skip that row.
        do {
            final String attributeName = data.getString(data.getColumnIndex("attribute_name"));
            String value = data.getString(data.getColumnIndex("value"));
            if (attributeName.equals("ProfilePic")) {
                if (!TextUtils.isEmpty(value)) {
                    if (value != null) {
                        try {
                            DocumentType documentType = mapper.readValue(value, DocumentType.class);
                            if (documentType != null) {
                                mProfilePictureFragment.setProfileImage(documentType.getUploaded());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    mProfilePictureFragment.setProfileImage(null);
                }
            }
        } while (data.moveToNext());
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {

    }

    /**
     * Returns the parsed object, or null when the text is not valid JSON.
     */
    private JSONObject getJsonobject(final String jsonString) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_save_changes:
                if (isNetworkAvailable(true)) {
                    saveUserProfile();
                }
                break;
            case R.id.p_txt_who_am_i:
                AboutUserDialogFragment aboutUserDialogFragment = AboutUserDialogFragment.getInstance
                        (mProfileDescription.getText().toString());
                aboutUserDialogFragment.show(getSupportFragmentManager(), TAG);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onValidationSuccess(final int status, final String params) {
        if (status == Constants.UserProfile.VALIDATE_VERIFY_EMAIL) {
            mVerifyOTPPresenter.sendOtp(params);
        }
        resetAllRedBorder(status);
    }

    private void resetAllRedBorder(final int status) {
        switch (status) {
            case Constants.UserProfile.VALIDATE_NAME:
                mProfileName.setBackground(ContextCompat.getDrawable(this, R.drawable.grey_text_underline));
                break;
            default:
                break;
        }
    }

    @Override
    public void onValidationError(final String errorMessage, final int status) {


        // Only the name status has a red underline; for every status the message is still shown as
        // a snackbar.
        switch (status) {

            case Constants.UserProfile.VALIDATE_NAME:
                mProfileName.setBackground(ContextCompat.getDrawable(this, R.drawable.red_text_underline));
                break;

            default:
                break;

        }
        showSnackbar(errorMessage);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return true;
    }

    private void saveUserProfile() {
        hideSoftKeyBoard();
        generateUserObject();
    }

    @Override
    public void onAddAboutUserData(String aboutus) {
        if (!TextUtils.isEmpty(aboutus)) {
            mProfileDescription.setText(aboutus);
        }
    }

    /**
     * Writes the category name into the first or second preference slot, picked by the exact
     * prefNum text; a null model or any other prefNum changes nothing.
     */
    public void onAddJobPreferenceData(final JobPrefCategoryModel jobPrefCategoryModel) {
        if (jobPrefCategoryModel != null) {
            if (jobPrefCategoryModel.getPrefNum().equals("FirstPreference")) {
                ((TextView) findViewById(R.id.p_job_pref_container).findViewById(R.id.p_job_first_pref).findViewById
                        (R.id.profile_single_entry_single)).setText(jobPrefCategoryModel.getCatName());
            } else if (jobPrefCategoryModel.getPrefNum().equals("SecondPreference")) {
                ((TextView) findViewById(R.id.p_job_pref_container).findViewById(R.id.p_job_second_pref).findViewById
                        (R.id.profile_single_entry_single)).setText(jobPrefCategoryModel.getCatName());
            }
        }
    }

    @Override
    public void onDateSet(final CalendarDatePickerDialogFragment dialog, final int year, final int monthOfYear, final
    int dayOfMonth) {

    }

    /**
     * Returns the current time when the text is empty or does not match mDateAndTimeFormat;
     * otherwise it returns the parsed day at midnight, since the pattern has no time fields.
     */
    private Calendar dateToCalender(final String date) {
        Calendar cal = Calendar.getInstance();
        if (!date.isEmpty()) {
            try {
                cal.setTime(mDateAndTimeFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return cal;
    }

    private void verifyAadhaarNumber(final String aadhaarnum) {
        Toast.makeText(getApplicationContext(), "Verify Aadhaar Number", Toast.LENGTH_SHORT).show();
    }

    /**
     * The presenter reports through onValidationSuccess or onValidationError; success with
     * VALIDATE_VERIFY_EMAIL then sends an OTP to the address.
     */
    private void verifyEmail(final String email) {
        mUserProfilePresenter.localValidateEmail(email);
    }

    private void verifyPhoneNumber(final String phonenum) {
        // The dialog is given this activity as its callback for the OTP result.
        VerifyOTPDialogFragment verifyOTPFragment = VerifyOTPDialogFragment.newInstance(phonenum, this);
        verifyOTPFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onSendOTPSuccess() {
        showSnackbar(getString(R.string.verify_email_text));
    }

    @Override
    public void sendOTPError() {

    }

    @Override
    public void onVerifySuccess() {

    }

    @Override
    public void onVerifyError() {

    }

    /**
     * Persists under the same key setUserProfilePercent reads, so the value is shown again on the
     * next start.
     */
    private void updateProfilePercentage(final int profilePercentage) {
        mProfileProgress.setProgress(profilePercentage);
        mProfileProgressPercentage.setText(profilePercentage + "%");
        PreferencesManager.set(this, "profile_progress_percentage", profilePercentage);
    }

    @Override
    public void onVerificationSuccess() {

    }

    @Override
    public void shorDialogProgress(final String message) {

    }

    @Override
    public void showDialogError() {

    }

    @Override
    public void hideDialogProgress() {

    }

    /**
     * Only the basic-info and job-preference sections are validated here. On success, a User
     * holding the id, description and name is stored in mUserDetails, progress 108 is shown and
     * the photo upload starts. The picture fragment then reports through onDataCollected with an
     * UPLOADED or FAILED tag. On failure only a snackbar appears.
     */
    private void generateUserObject() {

        if (mProfileBasicInfoFragment.isValidationSuccess() && mProfileJobPreferenceFragment.isValidationSuccess()) {
            final User user = new User();
            user.setUserID(mUserId);
            user.setAboutMe(mProfileDescription.getText().toString());
            final Name name = new Name();
            name.setFirstName(mProfileName.getText().toString());
            // The one name field holds the whole name, as at sign-up.
            name.setLastName("");
            user.setName(name);

            mUserDetails.setUser(user);
            showProgress(getString(R.string.updating_please_wait), 108);
            mProfilePictureFragment.uploadPhoto(this);
        } else {
            showSnackbar(R.string.validation_error);
        }

    }

    private Cursor getAttributeObject(final String classificationName) {

        return getContentResolver().query(BJProvider.URI_ATTRIBUTES, null, "attribute_name=?",
                new String[]{classificationName}, null);
    }

    @Override
    public void onDataCollected(final UserDetails userDetails, final String tag) {
        // Both upload outcomes continue the chain, so a failed photo upload does not stop the
        // profile save. The order is picture → basic → education → work experience → job
        // preference → update. Each fragment reports with its own tag to start the next step.
        if (tag.equals("PictureFragment_UPLOADED") ||
                tag.equals("PictureFragment_FAILED")) {
            // Progress 108 from generateUserObject is swapped for 121, which stays up until
            // onReceiveResult hides it.
            hideProgress(108);
            showProgress(getString(R.string.updating_please_wait), 121);
            mProfilePictureFragment.prepareDataModels(mUserDetails);
        } else if (tag.equals("PictureFragment")) {
            mProfileBasicInfoFragment.prepareDataModels(userDetails);
        } else if (tag.equals("ProfileBasicInfoFragment")) {
            mProfileEducationInfoFragment.prepareDataModels(userDetails);
        } else if (tag.equals("ProfileEducationInfoFragment")) {
            mProfileWorkExperienceInfoFragment.prepareDataModels(userDetails);
        } else if (tag.equals("ProfileWorkExperienceInfoFragment")) {
            mProfileJobPreferenceFragment.prepareDataModels(userDetails);
        } else if (tag.equals("ProfileJobPreferenceFragment")) {
            inintiateUpdateProfile();
        }
    }

    /**
     * mUserDetails is written to JSON with Jackson and stored as a sync-data row with the
     * profile-update code, and then the service is asked to run the update. Serialization errors
     * are printed. The service start sits after the try, so it runs in both cases.
     */
    private void inintiateUpdateProfile() {
        ObjectMapper objectMapper = new ObjectMapper();
        JSONObject object = new JSONObject();
        try {
            object.put("update_profile", objectMapper.writeValueAsString(mUserDetails));
            ContentValues syncData = new ContentValues();
            syncData.put("code", Constants.SYNC_REQ_CODE.UPDATE_USER_PROFILE);
            syncData.put("params", objectMapper.writeValueAsString(mUserDetails));
            getContentResolver().insert(BJProvider.URI_SYNC_DATA, syncData);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        final Intent postsIntent = new Intent(this, AppSyncService.class);
        postsIntent.setAction("com.cyteria.js.ACTION_UPDATE_PROFILE");
        // Passing the receiver lets the service deliver its outcome to onReceiveResult on the main
        // thread.
        postsIntent.putExtra("RECEIVER_TAG", mReceiver);
        startService(postsIntent);
    }

    @Override
    public void onReceiveResult(final int resultCode, final Bundle resultData) {
        final String message = resultData.getString("SERVICE_MESSAGE");
        if (resultCode == AppSyncService.RESULT_CODE_SUCCESS) {
            if (resultData.getInt("request_code") == HttpConstants.RequestIds.REQ_UPLOAD_PROFILE_PIC) {
                hideProgress(true);
                imageChanged = false;
            } else if (resultData.getInt("request_code") == HttpConstants.RequestIds.REQ_UPDATE_PROFILE) {
                hideProgress(121);
                getCleverTabManager().profileUpdateSuccess();
            }
            // RESULT_OK is reported to the caller after any successful step.
            setResult(RESULT_OK);
        } else {
            if (resultData.getInt("request_code") == HttpConstants.RequestIds.REQ_UPLOAD_PROFILE_PIC) {
                hideProgress(121);
            } else if (resultData.getInt("request_code") == HttpConstants.RequestIds.REQ_UPDATE_PROFILE) {
                hideProgress(121);
                getCleverTabManager().profileUpdateFailure(message);
            } else if (resultData.getInt("request_code") == AppSyncService.RESULT_CODE_FAIL_NO_INTERNET) {
                hideProgress(true);
            }
        }
        showSnackbar(message);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        hideProgress(-1);
        super.onPause();
    }
}
