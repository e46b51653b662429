/*
 * Process-wide singleton that turns app actions into CleverTap analytics events. Each public
 * tracking method names an event from ClearTabConstants.Event and flattens its arguments into
 * key/value pairs. addMetaDataEvent turns these pairs into a map, adds the stored user and profile
 * ids, and hands the map to addEvent to push. If the CleverTap client cannot be created, the
 * reference stays null and every tracking call does nothing, so callers need no checks of their
 * own.
 */
package com.cyteria.app.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.HashMap;

public class CleverTabManager {

    /**
     * Created lazily by getInstance and kept for the rest of the process; it is public, so other
     * code can read or replace it directly.
     */
    public static CleverTabManager mInstance;
    private final Context mContext;
    private CleverTapAPI cleverTap = null;

    /**
     * The SDK lookup can fail on missing manifest metadata or unmet permissions; both are caught
     * and printed, which leaves cleverTap null instead of failing construction.
     */
    private CleverTabManager(Context context) {
        this.mContext = context;
        try {
            cleverTap = CleverTapAPI.getInstance(context);
        } catch (CleverTapMetaDataNotFoundException e) {
            e.printStackTrace();
        } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
            cleverTapPermissionsNotSatisfied.printStackTrace();
        }
    }

    /**
     * Only the context from the very first call is used; later calls return the same instance and
     * ignore their argument, so that first context is held for as long as the singleton lives.
     */
    public static CleverTabManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CleverTabManager(context);
        }
        return mInstance;
    }

    /**
     * Both overloads check cleverTap first, so a failed SDK setup turns tracking into a no-op
     * instead of a NullPointerException.
     */
    private void addEvent(String eventName, HashMap<String, Object> param) {
        if (cleverTap != null) {
            cleverTap.event.push(eventName, param);
        }
    }

    private void addEvent(String eventName) {
        if (cleverTap != null) {
            cleverTap.event.push(eventName);
        }
    }

    // args are key/value pairs; pairs with a null value are skipped
    private void addMetaDataEvent(String eventName, String... args) {
        // The ids are read again from preferences on every event, so a login or logout shows up in
        // the next event without rebuilding the singleton.
        String userId = PreferencesManager.getString(mContext, "USER_ID", null);
        String profileId = PreferencesManager.getString(mContext, "job_seeker_id", null);
        HashMap<String, Object> param = new HashMap<>();
        // Only the profile id decides whether ids are attached; with profile 42 and no stored user
        // id, the map gets user_id null and profile_id 42.
        if (!TextUtils.isEmpty(profileId)) {
            param.put(ClearTabConstants.Params.USER_ID, userId);
            param.put(ClearTabConstants.Params.PROFILE_ID, profileId);
        }
        int i = 0;
        // Pairs are taken two at a time, so args must have an even length; with an odd count the
        // args[i + 1] read goes past the end.
        if (args != null && args.length > 0) {
            while (i < args.length) {
                if (args[i + 1] != null) {
                    // Java evaluates the operands left to right, so the key is args[i], the value
                    // is args[i + 1], and i ends two higher. For job_post_id, 7, category_id,
                    // null: i=0 stores job_post_id=7, i=2 skips the pair with the null value, and
                    // the loop stops at i=4.
                    param.put(args[i++], args[i++]);
                } else {
                    i += 2;
                }
            }
        }
        // The event is pushed even when the map is empty, for example a no-argument event with no
        // stored profile.
        addEvent(eventName, param);
    }

    public void appLunched() {
        addMetaDataEvent(ClearTabConstants.Event.APP_LUNCHED);
    }

    public void clickedFindFobs() {
        addMetaDataEvent(ClearTabConstants.Event.CLICKED_FIND_JOBS);
    }

    public void submitLocation(String location) {
        // A null location drops its pair, and the event is still sent with just the stored ids.
        addMetaDataEvent(ClearTabConstants.Event.SUBMIT_LOCATION, ClearTabConstants.Params.LOCATION, location);
    }

    public void confirmLocation(String location) {
        addMetaDataEvent(ClearTabConstants.Event.CONFIRMS_DETECTED_LOCATION, ClearTabConstants.Params.LOCATION, location);
    }

    /**
     * Reads gcmToken from the default shared preferences and returns null when the key is absent.
     */
    private String getFCMToken() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("gcmToken", null);
    }


    public void enteredGender(String gender) {
        addMetaDataEvent(ClearTabConstants.Event.ENTERED_GENDER, ClearTabConstants.Params.GENDER, gender);
    }

    public void enteredEducation(String education) {
        addMetaDataEvent(ClearTabConstants.Event.ENTERED_EDUCATION, ClearTabConstants.Params.EDUCATION, education);
    }


    public void changeLocationOnSearch() {
        addMetaDataEvent(ClearTabConstants.Event.CHANGE_LOCATION_ON_SEARCH);
    }

    public void jobViewed(String jobId, String categoryId) {
        addMetaDataEvent(ClearTabConstants.Event.JOB_VIEWED, ClearTabConstants.Params.JOB_POST_ID, jobId, ClearTabConstants.Params.CATEGORY_ID, categoryId);
    }

    public void clickedOnApply(String jobId, String categoryId) {
        addMetaDataEvent(ClearTabConstants.Event.CLICKED_ON_APPLY, ClearTabConstants.Params.JOB_POST_ID, jobId, ClearTabConstants.Params.CATEGORY_ID, categoryId);
    }

    public void landsOnSignup(String jobId, String categoryId) {
        addMetaDataEvent(ClearTabConstants.Event.LANDS_ON_SIGNUP, ClearTabConstants.Params.JOB_POST_ID, jobId, ClearTabConstants.Params.CATEGORY_ID, categoryId);
    }

    public void completedSignup(String jobId, String categoryId) {
        addMetaDataEvent(ClearTabConstants.Event.COMPLETED_SIGN_UP, ClearTabConstants.Params.JOB_POST_ID, jobId, ClearTabConstants.Params.CATEGORY_ID, categoryId);
    }

    public void landsOnVerifyNumber() {
        addMetaDataEvent(ClearTabConstants.Event.LANDS_ON_VERIFY_NUMBER);
    }

    public void clickedOnSignIn(String jobId, String categoryId) {
        addMetaDataEvent(ClearTabConstants.Event.CLICKED_SIGN_IN, ClearTabConstants.Params.JOB_POST_ID, jobId, ClearTabConstants.Params.CATEGORY_ID, categoryId);
    }

    public void successSignup(String jobId, String categoryId) {
        addMetaDataEvent(ClearTabConstants.Event.SIGN_UP_SUCCESS, ClearTabConstants.Params.JOB_POST_ID, jobId, ClearTabConstants.Params.CATEGORY_ID, categoryId);
    }

    public void submitManualOTPVerify(String phoneNumber) {
        addMetaDataEvent(ClearTabConstants.Event.SUBMIT_MANUAL_OTP_VERIFY, ClearTabConstants.Params.PHONE_NUMBER, phoneNumber);
    }

    public void submitAutoOTPRead(String phoneNumber) {
        addMetaDataEvent(ClearTabConstants.Event.SUBMIT_AUTO_OTP_READ, ClearTabConstants.Params.PHONE_NUMBER, phoneNumber);
    }

    public void resendOTP(String phoneNumber) {
        addMetaDataEvent(ClearTabConstants.Event.RESEND_OTP, ClearTabConstants.Params.PHONE_NUMBER, phoneNumber);
    }

    public void chenageNumber() {
        addMetaDataEvent(ClearTabConstants.Event.CHANGE_NUMBER);
    }

    public void submitNewNumber(String phoneNumber) {
        addMetaDataEvent(ClearTabConstants.Event.SUBMIT_NEW_NUMBER, ClearTabConstants.Params.PHONE_NUMBER, phoneNumber);
    }


    public void answerQuestion(String jobId, String questionId) {
        addMetaDataEvent(ClearTabConstants.Event.ANSWER_QUESTION, ClearTabConstants.Params.JOB_POST_ID, jobId, ClearTabConstants.Params.QUESTION_ID, questionId);
    }

    public void submitApplication(String jobPostId, String categoryId) {
        addMetaDataEvent(ClearTabConstants.Event.SUBMIT_JOB_APPLICATION, ClearTabConstants.Params.JOB_POST_ID, jobPostId, ClearTabConstants.Params.CATEGORY_ID, categoryId);
    }


    /**
     * Three pairs are sent, and each is dropped on its own if its value is null, without affecting
     * the other two.
     */
    public void callEmployer(String employerId, String jobPostId, String applicationStatus) {
        addMetaDataEvent(ClearTabConstants.Event.CLICK_FOR_CALL, ClearTabConstants.Params.EMPLOYER_ID, employerId, ClearTabConstants.Params.JOB_POST_ID, jobPostId, ClearTabConstants.Params.APPLICATION_STATUS, applicationStatus);
    }

    /**
     * A null status is replaced instead of skipped, so every share event carries an
     * application_status.
     */
    public void shareJob(String jobPostId, String applicationStatus) {
        if (applicationStatus == null) {
            applicationStatus = "Non Applied Job";
        }
        addMetaDataEvent(ClearTabConstants.Event.SHARE_A_JOB, ClearTabConstants.Params.JOB_POST_ID, jobPostId, ClearTabConstants.Params.APPLICATION_STATUS, applicationStatus);
    }


    public void clickProfile() {
        addMetaDataEvent(ClearTabConstants.Event.CLICK_USER_PROFILE);
    }

    public void logout() {
        addMetaDataEvent(ClearTabConstants.Event.LOGOUT);
    }

    public void menuItemClicked(String menuItem) {
        addMetaDataEvent(ClearTabConstants.Event.MENU_ITEM_CLICKED, ClearTabConstants.Params.MENU_ITEM, menuItem);
    }

    public void profileUpdateSuccess() {
        addMetaDataEvent(ClearTabConstants.Event.PROFILE_UPDATE_SUCCESS);
    }

    public void profileUpdateFailure(String message) {
        addMetaDataEvent(ClearTabConstants.Event.PROFILE_UPDATE_FAILED, ClearTabConstants.Params.ERROR_MESSAGE, message);
    }

    public void changeCategoryOnSearch() {
        addMetaDataEvent(ClearTabConstants.Event.CHANGE_CATEGORY_ON_SEARCH);
    }

    public void completedSignin(String jobId, String categoryId) {
        addMetaDataEvent(ClearTabConstants.Event.COMPLETED_SIGN_IN_APP_FLOW, ClearTabConstants.Params.JOB_POST_ID, jobId, ClearTabConstants.Params.CATEGORY_ID, categoryId);
    }

    public void uploadQuestionPhoto(String jobId) {
        addMetaDataEvent(ClearTabConstants.Event.UPLOAD_QUESTION_PHOTO, ClearTabConstants.Params.JOB_POST_ID, jobId);
    }

    /**
     * Maps currentItem 0, 1 and 2 to Home, My Jobs and My Interview. For 3 or any other value,
     * screen stays null, so the Screen pair is skipped and the event carries only the stored ids.
     */
    public void clickedSearchButton(int currentItem) {
        String screen = null;
        switch (currentItem) {
            case 0:
                screen = ClearTabConstants.Params.SCREEN_HOME;
                break;
            case 1:
                screen = ClearTabConstants.Params.SCREEN_JOBS;
                break;
            case 2:
                screen = ClearTabConstants.Params.SCREEN_INTERVIEWS;
                break;
            default:
                break;
        }
        addMetaDataEvent(ClearTabConstants.Event.CLICKED_SEARCH_BUTTON, ClearTabConstants.Params.SCREEN, screen);
    }

    /**
     * isMyJob chooses between the my-jobs and my-interviews events. Note the mapping: status is
     * sent as application_status and applicationStatus as Application State.
     */
    public void clickedApplication(boolean isMyJob, String jobPostId, String status, String applicationStatus) {
        addMetaDataEvent(isMyJob ? ClearTabConstants.Event.CLICKED_A_JOB_FROM_MY_JOB : ClearTabConstants.Event.CLICKED_A_JOB_FROM_MY_INTERVIEW, ClearTabConstants.Params.JOB_POST_ID, jobPostId, ClearTabConstants.Params.APPLICATION_STATUS, status, ClearTabConstants.Params.APPLICATION_STATE, applicationStatus);
    }

    public void clickedJobFromHome(String jobPostId, String status, String applicationStatus) {
        addMetaDataEvent(ClearTabConstants.Event.CLICKED_A_JOB_FROM_HOME, ClearTabConstants.Params.JOB_POST_ID, jobPostId, ClearTabConstants.Params.APPLICATION_STATUS, status, ClearTabConstants.Params.APPLICATION_STATE, applicationStatus);
    }

    public void selectedCategory(String category) {
        addMetaDataEvent(ClearTabConstants.Event.SELECTED_CATEGORY, ClearTabConstants.Params.CATEGORY_ID, category);
    }

    /**
     * String concatenation turns the int, for example 118, into the text 118, which is never null,
     * so this pair is never skipped.
     */
    public void virtualNumberEmpty(int jobPostId) {
        addMetaDataEvent(ClearTabConstants.Event.VIRTUAL_NUMBER_EMPTY, ClearTabConstants.Params.JOB_POST_ID, "" + jobPostId);
    }

    public void clickedSearchJobs(String location, String categoryId) {
        addMetaDataEvent(ClearTabConstants.Event.CLICKED_SEARCH_NOW, ClearTabConstants.Params.CATEGORY_ID, categoryId, ClearTabConstants.Params.LOCATION, location);
    }
}
