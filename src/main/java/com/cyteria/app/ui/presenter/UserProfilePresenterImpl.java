/*
 * Checks user-profile form fields locally and reports each outcome to the view, and supplies files
 * for profile photos. The validation methods send onValidationSuccess or onValidationError with a
 * Constants.UserProfile code for each field checked, and take error texts from resources. For that
 * they cast the stored view to UserProfileActivity, or in the work-preference error case read a
 * resource string through the same cast, so the view passed to setView must be that activity.
 * Photo files come from getTemporaryFile, which also records the file's path.
 */
package com.cyteria.app.ui.presenter;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;

import com.cyteria.app.R;
import com.cyteria.app.ui.activity.UserProfileActivity;
import com.cyteria.app.ui.presenter.interactor.UserProfilePresenter;
import com.cyteria.app.ui.viewinteractor.UserProfileView;
import com.cyteria.app.ui.viewmodel.UserProfileBasicInfo;
import com.cyteria.app.ui.viewmodel.WorkPreferenceModel;
import com.cyteria.app.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserProfilePresenterImpl implements UserProfilePresenter {

    private UserProfileView  mUserProfileView;
    private String mCurrentPhotoPath;

    @Override
    public void setView(UserProfileView view) {
        mUserProfileView    =   view;
    }

    @Override
    public void localValidateBasicInfoCredentials(UserProfileBasicInfo mUserProfileBasicInfo) {
        // The profile_error_message array is indexed 0 to 4 for name, number, email, language and
        // address, so it must hold at least five entries.
        String[]  mMessage = ((UserProfileActivity)mUserProfileView).getResources().getStringArray(R.array.profile_error_message);
        /* Check username is empty or not */
        if (!TextUtils.isEmpty(mUserProfileBasicInfo.getUserName())){
            // Each field is checked and reported on its own under its own code (VALIDATE_NAME to
            // VALIDATE_ADDRESS), so one call can report several errors.
            mUserProfileView.onValidationSuccess(Constants.UserProfile.VALIDATE_NAME,"user_profile");
        }else {
            mUserProfileView.onValidationError(mMessage[0],Constants.UserProfile.VALIDATE_NAME);
        }

        /* Check phone number validation */
        if (!isValidPhoneNumber(mUserProfileBasicInfo.getMobileNumber())
                || TextUtils.isEmpty(mUserProfileBasicInfo.getMobileNumber())
                || (mUserProfileBasicInfo.getMobileNumber().length() != 10 )) {
            mUserProfileView.onValidationError(mMessage[1],Constants.UserProfile.VALIDATE_NUMBER);
        }else {
            mUserProfileView.onValidationSuccess(Constants.UserProfile.VALIDATE_NUMBER,"user_profile");
        }

        /* Check email validation */
        if (!isValidEmail(mUserProfileBasicInfo.getEmailAddress()) || TextUtils.isEmpty(mUserProfileBasicInfo.getEmailAddress())){
            mUserProfileView.onValidationError(mMessage[2],Constants.UserProfile.VALIDATE_EMAIL);
        }else {
            mUserProfileView.onValidationSuccess(Constants.UserProfile.VALIDATE_EMAIL,"user_profile");
        }

        /* Check Language Selected or not */
        if (mUserProfileBasicInfo.getUserLanguage().size()>0){
            mUserProfileView.onValidationSuccess(Constants.UserProfile.VALIDATE_LANGUAGE,"user_profile");
        }else{
            mUserProfileView.onValidationError(mMessage[3],Constants.UserProfile.VALIDATE_LANGUAGE);
        }

        /* Check User Address*/
        if (!TextUtils.isEmpty(mUserProfileBasicInfo.getUserAddress())){
            mUserProfileView.onValidationSuccess(Constants.UserProfile.VALIDATE_ADDRESS,"user_profile");
        }else{
            mUserProfileView.onValidationError(mMessage[4],Constants.UserProfile.VALIDATE_ADDRESS);
        }
    }

    @Override
    public void localValidateWorkPrefCredentials(WorkPreferenceModel mWorkPreferenceModel) {
        // Only the first job preference is required; the outcome is reported under
        // VALIDATE_WORK_PREF.
        if (!TextUtils.isEmpty(mWorkPreferenceModel.getFirstJobPreference())){
            mUserProfileView.onValidationSuccess(Constants.UserProfile.VALIDATE_WORK_PREF,"user_profile");
        }else{
            mUserProfileView.onValidationError(((UserProfileActivity)mUserProfileView).getResources().getString(R.string.err_txt_first_pref),Constants.UserProfile.VALIDATE_WORK_PREF);
        }
    }

    @Override
    public void localValidateEmail(String email) {
        String[]  mMessage = ((UserProfileActivity)mUserProfileView).getResources().getStringArray(R.array.profile_error_message);

        /* Check email validation */
        if (!isValidEmail(email) || TextUtils.isEmpty(email)){
            mUserProfileView.onValidationError(mMessage[2],Constants.UserProfile.VALIDATE_VERIFY_EMAIL);
        }else {
            // On success the email itself is passed back instead of "user_profile", under its own
            // code VALIDATE_VERIFY_EMAIL.
            mUserProfileView.onValidationSuccess(Constants.UserProfile.VALIDATE_VERIFY_EMAIL,email);
        }
    }

    public void showLoading() {
        if (mUserProfileView != null) {
            mUserProfileView.showLoading();
        }
    }


    /**
     * Null returns false; any other text must fully match Android's Patterns.EMAIL_ADDRESS.
     */
    private final boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * Null returns false; any other text must fully match Patterns.PHONE, which allows spaces,
     * dashes and a leading plus.
     */
    private final boolean isValidPhoneNumber(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.PHONE.matcher(target).matches();
    }

    public void hideLoading() {
        if (mUserProfileView != null) {
            mUserProfileView.hideLoading();
        }
    }

    /**
     * With a null path, creates a new empty file JPEG_<yyyyMMdd_HHmmss>_<random>.jpg in the shared
     * Pictures directory; if creation throws IOException, it returns null and leaves
     * mCurrentPhotoPath unchanged. With a path, it only wraps that path without creating anything.
     * On both non-null paths, the absolute path is stored with a "file:" prefix.
     */
    private File createImageFile(String filePath) {
        File image  =   null;
        if (filePath == null){
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";

            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            try {
                image = File.createTempFile(
                        imageFileName,  /* prefix */
                        ".jpg",         /* suffix */
                        storageDir      /* directory */
                );
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }else {
            image = new File(filePath);
        }
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    @Override
    public File getTemporaryFile(String filePath){
        return  createImageFile(filePath);
    }
}
