/*
 * Walks the user through login, location and gender screens by chaining startActivityForResult
 * calls, then uploads the collected profile through AppSyncService when a refresh token is stored
 * and a profile screen was shown. checkPreferences picks the first missing step from saved
 * preferences, onActivityResult moves from one screen to the next, and inintiateUpdateProfile
 * builds a UserDetails from database selections, queues it as a sync row and starts the service.
 * isNeedToUpdate records that a screen had to be shown and is saved across recreation. The
 * activity finishes with RESULT_OK once the profile is complete or the service replies, and
 * without setting a result when login or location is cancelled.
 */
package com.cyteria.app.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.database.tables.DBUtils;
import com.cyteria.app.domain.repository.api.model.experiments.models.AddressType;
import com.cyteria.app.domain.repository.api.model.experiments.models.DefaultType;
import com.cyteria.app.domain.repository.api.model.experiments.models.Qualification;
import com.cyteria.app.domain.repository.api.model.jobpost.Attribute;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.domain.repository.api.retrofit.service.ServiceResultReceiver;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileValidateActivity extends BaseActivity implements ServiceResultReceiver.Receiver {

    /**
     * Request code for LoginActivity, matched in onActivityResult.
     */
    public static final int LOGIN_REQUEST = 100;
    /**
     * This action, like any action other than ACTION_LOGIN and ACTION_PROFILE_UPDATE, sends
     * onCreate straight to checkPreferences.
     */
    public static final String ACTION_CHECK_PROFILE_VALIDATE = "com.cyteria.jobseeker.ui.activity.ACTION_CHECK_PROFILE_VALIDATE";
    public static final int PROFILE_VALIDATION = 101;
    public static final String ACTION_LOGIN = "com.cyteria.jobseeker.ui.activity.ACTION_LOGIN";
    public static final String ACTION_PROFILE_UPDATE = "com.cyteria.jobseeker.ui.activity.ACTION_PROFILE_UPDATE";
    private static final String NEED_TO_UPDATE = "need_to_update";
    /**
     * Extra key shared with LoginActivity, which reads it to prefill the user name.
     */
    public static final String LOGIN_USER_ID = "login_user_id";
    public static final int PROFILE_UPDATE = 102;
    private String mLoginUserId = null;
    private ServiceResultReceiver mReceiver;
    /**
     * Set true by checkPreferences whenever it has to open a profile screen, and required,
     * together with a refresh token, before checkPreferences uploads the profile.
     */
    private boolean isNeedToUpdate = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver = new ServiceResultReceiver(new Handler());
        mReceiver.setReceiver(ProfileValidateActivity.this);
        // The first screen is launched only on first creation; after recreation the pending child
        // result still arrives through onActivityResult.
        if (savedInstanceState == null) {
            if (getIntent().getAction() != null) {
                if (getIntent().getAction().equals(ACTION_LOGIN)) {
                    mLoginUserId = getIntent().getStringExtra(LOGIN_USER_ID);
                    // ACTION_LOGIN passes the supplied user id on to LoginActivity.
                    startActivityForResult(new Intent(ProfileValidateActivity.this, LoginActivity.class).putExtra(ProfileValidateActivity.LOGIN_USER_ID, mLoginUserId), LOGIN_REQUEST);
                } else if (getIntent().getAction().equals(ACTION_PROFILE_UPDATE)) {
                    startActivityForResult(new Intent(ProfileValidateActivity.this, LocationActivity.class), Constants.REQUEST_CODE_LOCATION);
                } else {
                    checkPreferences();
                }
            } else {
                // With no action at all, login opens without a user id.
                startActivityForResult(new Intent(ProfileValidateActivity.this, LoginActivity.class), LOGIN_REQUEST);
            }
        }else {
            // Restores the flag written under NEED_TO_UPDATE in onSaveInstanceState.
            isNeedToUpdate = savedInstanceState.getBoolean(NEED_TO_UPDATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_REQUEST:
                if (resultCode == RESULT_OK) {
                    checkPreferences();
                } else {
                    // Finishing without setResult gives the caller RESULT_CANCELED.
                    finish();
                }
                break;
            case Constants.REQUEST_CODE_LOCATION:
                if (resultCode == RESULT_OK) {
                    startActivityForResult(new Intent(ProfileValidateActivity.this, GenderActivity.class), Constants.REQUEST_CODE_GENDER);
                } else {
                    finish();
                }
                break;
            case Constants.REQUEST_CODE_GENDER:
                if (resultCode == RESULT_OK) {
                    // Unlike checkPreferences, this path does not consult isNeedToUpdate: a stored
                    // refresh token alone triggers the upload.
                    String refreshToken = PreferencesManager.getString(this,"RefreshToken",null);
                    if(refreshToken != null) {
                        inintiateUpdateProfile();
                    }else {
                        setResult(RESULT_OK);
                        finish();
                        // finish only schedules the close, so the flag is still written after it.
                        PreferencesManager.set(ProfileValidateActivity.this, "is_profile_updated", true);
                    }
                } else {
                    // Cancelling the gender screen reopens location, so the user steps back rather
                    // than leaving.
                    startActivityForResult(new Intent(ProfileValidateActivity.this, LocationActivity.class), Constants.REQUEST_CODE_LOCATION);
                }
                break;
        }
    }

    private void inintiateUpdateProfile() {
        UserDetails userDetailsRequest;
        ObjectMapper objectMapper;
        userDetailsRequest = preapreProfileObjects();

        objectMapper = new ObjectMapper();
        JSONObject jsonRequest = new JSONObject();

        //add entry to the sync data table for update.
        try {
            jsonRequest.put("update_profile", objectMapper.writeValueAsString(userDetailsRequest));

            // Queues the serialized profile as a sync-data row carrying the UPDATE_USER_PROFILE
            // code.
            ContentValues contentValues = new ContentValues();
            contentValues.put("code", Constants.SYNC_REQ_CODE.UPDATE_USER_PROFILE);
            contentValues.put("params", objectMapper.writeValueAsString(userDetailsRequest));
            getContentResolver().insert(BJProvider.URI_SYNC_DATA, contentValues);
        } catch (JSONException e) {
            // Serialization errors are only printed, so the service is still started and the
            // progress still shown below.
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        // The service's reply reaches onReceiveResult through mReceiver, which hides this progress
        // and finishes.
        Intent intent = new Intent(this, AppSyncService.class);
        intent.setAction("com.cyteria.js.ACTION_UPDATE_PROFILE");
        intent.putExtra("RECEIVER_TAG", mReceiver);
        startService(intent);
        showProgress(getString(R.string.updating_please_wait), 121);
    }


    /**
     * Adds location, gender, qualification and job category in that order, skipping any attribute
     * whose database entry is missing.
     */
    private UserDetails preapreProfileObjects() {
        ObjectMapper objectMapper;
        UserDetails userDetails = new UserDetails();
        objectMapper = new ObjectMapper();
        Attribute attribute = prepareLocationObject(objectMapper);
        if (attribute != null)
            addUserDetails(userDetails, attribute);

        attribute = getGender(objectMapper);
        if (attribute != null)
            addUserDetails(userDetails, attribute);

        attribute = getQualification(objectMapper);
        if (attribute != null)
            addUserDetails(userDetails, attribute);

        attribute = getJobCategory();
        if (attribute != null)
            addUserDetails(userDetails, attribute);
        return userDetails;
    }


    /**
     * Routes the attribute by its classification string: Profile, JobPreference or Qualification;
     * an attribute with any other classification is not added.
     */
    private void addUserDetails(UserDetails userDetails, Attribute attribute) {
        if (attribute != null) {
            if (attribute.getClassification().equals("Profile")) {
                userDetails.addProfile(attribute);
            } else if (attribute.getClassification().equals("JobPreference")) {
                userDetails.addJobPreferences(attribute);
            } else if (attribute.getClassification().equals("Qualification")) {
                userDetails.addQualifications(attribute);
            }
        }
    }

    private Attribute prepareLocationObject(ObjectMapper objectMapper) {
        // Reads the stored location selection as a JSON string together with the attribute
        // template that will carry it.
        String locationString = DBUtils.getSelectedValue(this, "Location");
        Attribute attribute = DBUtils.getAttributeObject(this, "Location");
        AddressType addressType = null;
        // Without a template, null is returned and the caller skips location.
        if (attribute != null) {
            try {
                addressType = objectMapper.readValue(locationString, AddressType.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If parsing failed, the attribute is still returned, with a null value.
            attribute.setValue(addressType);
        }
        return attribute;
    }

    private Attribute getGender(ObjectMapper objectMapper) {

        // Same pattern as location: a parse failure leaves the value null, and a missing template
        // returns null.
        String genderString = DBUtils.getSelectedValue(this, "Gender");
        Attribute genderAttribute = DBUtils.getAttributeObject(this, "Gender");
        DefaultType type = null;
        if (genderAttribute != null) {
            try {
                type = objectMapper.readValue(genderString, DefaultType.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            genderAttribute.setValue(type);
        }
        return genderAttribute;
    }

    private Attribute getQualification(ObjectMapper objectMapper) {
        // Same pattern again, parsed into a Qualification.
        String qualificationString = DBUtils.getSelectedValue(this, "Qualification");
        Attribute qualificationAttribute = DBUtils.getAttributeObject(this, "Qualification");
        Qualification qualification = null;
        if (qualificationAttribute != null) {
            try {
                qualification = objectMapper.readValue(qualificationString, Qualification.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            qualificationAttribute.setValue(qualification);
        }
        return qualificationAttribute;

    }

    private Attribute getJobCategory() {
        Attribute attr = DBUtils.getAttributeObject(this, "JobCategory");

        // Reads every job-category row, not only the selected ones.
        Cursor cursor = getContentResolver().query(BJProvider.URI_JOB_CATEGORY, null, null, null, null);
        if (cursor.moveToFirst()) {
            ArrayList<DefaultType> selectedList = new ArrayList<DefaultType>();
            do {
                int catId = cursor.getInt(cursor.getColumnIndex("category_id"));
                int isSelected = cursor.getInt(cursor.getColumnIndex("selected"));

                String catName = cursor.getString(cursor.getColumnIndex("category_name"));
                String answerOptionId = cursor.getString(cursor.getColumnIndex("answerOptionId"));

                DefaultType defaultType = new DefaultType();
                // The selected column becomes the has flag: 1 gives true, any other value gives
                // false.
                defaultType.setHas(isSelected == 1);
                defaultType.setId(catId);
                defaultType.setValue(catName);
                // answerOptionId is stored as text and parsed to an int here.
                defaultType.setAnswerOptionId(Integer.parseInt(answerOptionId));

                selectedList.add(defaultType);
            } while (cursor.moveToNext());

            // For example, three rows with two selected give a list of three entries, two of them
            // with has set to true.
            attr.setValue(selectedList);
        }
        // With an empty table, the attribute is returned without a new value; the cursor is closed
        // in both cases.
        cursor.close();
        return attr;
    }

    private void checkPreferences() {
        String location_lat = PreferencesManager.getString(this, "selected_loc_lat");
        // A value of -1 for gender or for the category count marks that preference as missing.
        int gender_id = PreferencesManager.getInt(ProfileValidateActivity.this, "gender", -1);
        String education = PreferencesManager.getString(ProfileValidateActivity.this, "education");
        int categoryCount = PreferencesManager.getInt(ProfileValidateActivity.this, "selected_category_count", -1);
        // Location is checked first. A missing latitude opens LocationActivity even when other
        // values are also missing, and the gender screen follows through onActivityResult.
        if (TextUtils.isEmpty(location_lat)) {
            isNeedToUpdate = true;
            startActivityForResult(new Intent(ProfileValidateActivity.this, LocationActivity.class), Constants.REQUEST_CODE_LOCATION);
        } else if (gender_id == -1 || TextUtils.isEmpty(education) || categoryCount <= 0) {
            // Location is present but gender, education or categories are missing, so only the
            // gender screen is opened.
            isNeedToUpdate = true;
            startActivityForResult(new Intent(ProfileValidateActivity.this, GenderActivity.class), Constants.REQUEST_CODE_GENDER);
        } else {
            String refreshToken = PreferencesManager.getString(this,"RefreshToken");
            // Both conditions are needed: a complete profile that never needed a screen finishes
            // without uploading.
            if(refreshToken != null && isNeedToUpdate){
                inintiateUpdateProfile();
            }else {
                setResult(RESULT_OK);
                finish();
                // Written after finish for the same reason as in onActivityResult.
                PreferencesManager.set(ProfileValidateActivity.this, "is_profile_updated", true);
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Stores the flag under NEED_TO_UPDATE so onCreate can read it back.
        outState.putBoolean(NEED_TO_UPDATE, isNeedToUpdate);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Closes the progress shown by inintiateUpdateProfile.
        hideProgress(true);
        if (resultCode == AppSyncService.RESULT_CODE_SUCCESS) {
            PreferencesManager.set(ProfileValidateActivity.this, "is_profile_updated", true);
        }
        // Whatever resultCode is, the profile is marked updated and the activity finishes with
        // RESULT_OK.
        PreferencesManager.set(ProfileValidateActivity.this, "is_profile_updated", true);
        setResult(RESULT_OK);
        finish();
    }
}
