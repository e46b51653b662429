/*
 * Validates signup fields and sends a create-user request built from the entered credentials plus
 * profile answers stored in a local content provider. signupUser builds the request body through
 * getCreateUser, sends it through a new signup interactor, and on success runs the returned
 * profile through ProfileParserV2 before it tells the view. The view field set by setView is
 * shared by every step. It must be non-null when signupUser starts, because getCreateUser reads
 * the application context from it directly. Later callbacks check it for null, so a view that is
 * gone is skipped.
 */
package com.cyteria.app.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.interactor.SignupInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.SignupInteractorImpl;
import com.cyteria.app.domain.repository.api.model.experiments.models.DataType;
import com.cyteria.app.domain.repository.api.model.experiments.models.DefaultType;
import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.domain.repository.api.model.jobpost.Attribute;
import com.cyteria.app.domain.repository.api.parser.BaseParser;
import com.cyteria.app.domain.repository.api.parser.ProfileParserV2;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.ContactDetail;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.Name;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.User;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.ui.presenter.interactor.SignupPresenter;
import com.cyteria.app.ui.viewinteractor.SignupView;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.Utils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Headers;

/**
 * Validates Signup inputs
 */
public class SignupPresenterImpl implements SignupPresenter {

    /**
     * Contact type codes written into ContactDetail: the username is always sent as type 2 and an
     * optional email as type 4.
     */
    private static final int TYPE_MOBILE = 2;
    private static final int TYPE_EMAIL = 4;

    private SignupView signupView;
    private int mContactType;

    @Override
    public void signupUser(final String fullname, final String username, String password, String emailAddress,final boolean isVerified) {
        showLoading();

        final UserDetails newUser = getCreateUser(fullname, username, emailAddress, password,isVerified);
        // Kept for the answer, which may come after the view is gone.
        final Context context = signupView.getApplicationContext();
        SignupInteractorImpl signupInteractor = new SignupInteractorImpl(context);

        AuthenticationAPIRepository repository = new AuthenticationAPIRepository();
        signupInteractor.execute(newUser,repository, new SignupInteractor.ResponseCallback() {


            @Override
            public void OnSuccess(int status, final Headers headers, final JobSeeker response) {

                // The signed-up profile is parsed first, and the view gets onSuccess only once the
                // parser reports success, so the view sees data that has already been handled.
                ProfileParserV2 parser = new ProfileParserV2(context);
                parser.parse(response, new BaseParser.ParserCallback() {
                    @Override
                    public void onSuccess() {
                        if (signupView != null) {
                            signupView.onSuccess(headers,response,isVerified);
                            hideLoading();
                        }
                    }
                });
            }

            @Override
            public void onError(int status, String error) {
                if (signupView != null) {
                    // Generic failures pass null to the view rather than the server text, while
                    // login errors pass the text on.
                    signupView.onError(null);
                }
                // hideLoading does its own null check, so calling it outside the if is harmless
                // when the view is gone.
                hideLoading();
            }

            @Override
            public void onLoginError(int status, String error) {
                if (signupView != null) {
                    signupView.onError(error);
                }
                hideLoading();
            }

            @Override
            public void onUserAlreadyExistsError(int status, String error) {
                if (signupView != null) {
                    signupView.onUserAlreadyExistsError(error);
                }
                hideLoading();
            }

            @Override
            public void onNetworkError(int status, String error) {
                if (signupView != null) {
                    signupView.onNetworkError(error);
                }
                hideLoading();
            }
        });
    }

    @NonNull
    private UserDetails getCreateUser(String fullname, String username, String email, String password, boolean isVerified) {
        UserDetails newuser = new UserDetails();
        User user = new User();
        user.setPassword(password);

        Name name = new Name();
        name.setFirstName(fullname);
        name.setLastName("");
        user.setName(name);

        //signup with mobile
        ContactDetail contactDetails = new ContactDetail();
        contactDetails.setContactType(TYPE_MOBILE);
        contactDetails.setValue(username);
        contactDetails.setIsVerified(isVerified);

        user.addContactDetails(contactDetails);

        // TextUtils.isEmpty covers both null and "", so an email left out of the form adds no
        // second contact.
        if (!TextUtils.isEmpty(email)) {
            ContactDetail emailContactDetails = new ContactDetail();
            emailContactDetails.setContactType(TYPE_EMAIL);
            emailContactDetails.setValue(email);
            emailContactDetails.setIsVerified(false);
            user.addContactDetails(emailContactDetails);
        }
        newuser.setUser(user);

        ObjectMapper mapper = new ObjectMapper();

        Attribute attribute;
        Cursor selectedCategoryCursor;

        Context context = signupView.getApplicationContext();

        if (context != null) {
            // Every row of the stored profile-attributes table is read; no selection or sort order
            // is passed.
            Cursor cur = context.getContentResolver().query(BJProvider.URI_JQ_PROFILE_ATTRIBUTES_DATA, null, null, null, null);
            if (cur.moveToFirst()) {

                do {
                    String value = cur.getString(cur.getColumnIndex("value"));
                    String attributeName = cur.getString(cur.getColumnIndex("attribute_name"));
                    // A JobCategory row is always sent, even with a null value, because its value
                    // comes from the job-category table; any other row is skipped when its value
                    // column is null.
                    if (attributeName.equals("JobCategory")||value!=null) {

                        int attributeId = cur.getInt(cur.getColumnIndex("attribute_id"));
                        String attributeType = cur.getString(cur.getColumnIndex("attributeType"));
                        String dataType = cur.getString(cur.getColumnIndex("date_type"));
                        String classification = cur.getString(cur.getColumnIndex("classification"));

                        attribute = new Attribute();
                        attribute.setAttributeId(attributeId);
                        attribute.setDataType(dataType);
                        attribute.setAttributeName(attributeName);
                        attribute.setAttributeType(attributeType);
                        attribute.setClassification(classification);

                        if (attributeName.equals("JobCategory")) {

                            // Every job-category row is sent as a DefaultType, and has is true
                            // only where the selected column is exactly 1. If the table is empty,
                            // the attribute keeps no value.
                            selectedCategoryCursor = context.getContentResolver().query(BJProvider.URI_JOB_CATEGORY, null, null, null, null);
                            if (selectedCategoryCursor.moveToFirst()) {
                                ArrayList<DefaultType> catgoryList = new ArrayList<>();

                                do {
                                    int catId = selectedCategoryCursor.getInt(selectedCategoryCursor.getColumnIndex("category_id"));
                                    int isSelected = selectedCategoryCursor.getInt(selectedCategoryCursor.getColumnIndex("selected"));
                                    String catName = selectedCategoryCursor.getString(selectedCategoryCursor.getColumnIndex("category_name"));
                                    String optionId = selectedCategoryCursor.getString(selectedCategoryCursor.getColumnIndex("answerOptionId"));

                                    DefaultType type = new DefaultType();
                                    type.setHas(isSelected==1);
                                    type.setId(catId);
                                    type.setValue(catName);
                                    // Integer.parseInt throws NumberFormatException when
                                    // answerOptionId is null or not numeric, and nothing here
                                    // catches it, so signupUser would fail.
                                    type.setAnswerOptionId(Integer.parseInt(optionId));

                                    catgoryList.add(type);
                                } while (selectedCategoryCursor.moveToNext());

                                attribute.setValue(catgoryList);

                            }
                            selectedCategoryCursor.close();
                        } else {
                            // A value starting with "{" is read as JSON by Jackson into the class
                            // that Constants.ANSWER_TYPE_MAP holds for this row's data type. If
                            // parsing throws IOException, the attribute is sent with a null value.
                            if (value.startsWith("{")) {
                                DataType valuePOJO = null;
                                try {
                                    valuePOJO = mapper.readValue(value, Constants.ANSWER_TYPE_MAP.get(dataType));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                attribute.setValue(valuePOJO);
                            } else if (value.startsWith("[")) {
                            } else {
                                // Values that do not start with "{" or "[" are sent as the raw
                                // string.
                                attribute.setValue(value);
                            }
                        }
                        // Classification picks which list the attribute joins. A null or
                        // unrecognised classification means the attribute is built but never added
                        // to the request.
                        if (classification != null) {
                            if (classification.equals("Profile")) {
                                newuser.addProfile(attribute);
                            } else if (classification.equals("JobPreference")) {
                                newuser.addJobPreferences(attribute);
                            } else if (classification.equals("Qualification")) {
                                newuser.addQualifications(attribute);
                            }
                        }
                    }
                } while (cur.moveToNext());

            }
            // The outer cursor is closed whether or not it had rows; each category cursor is
            // closed right after its own loop.
            cur.close();
        }
        return newuser;
    }

    /*
     Validate Name whether it is entered or not
     */
    @Override
    public boolean validateName(String name) {
        return !TextUtils.isEmpty(name);
    }

    /*
     Validate number whether it is correct or not
     */
    @Override
    public boolean validateMobile(String phoneNumber) {
        // Strips every non-digit and requires exactly ten digits left. "(987) 654-3210" becomes
        // "9876543210" and passes; "+91 98765 43210" leaves 12 digits and fails.
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            String Regex = "[^\\d]";
            String PhoneDigits = phoneNumber.replaceAll(Regex, "");
            if (PhoneDigits.length() == 10) {
                return true;
            }
        }
        return false;
    }

    /*
     Validate Password whether it is correct or not
     */
    @Override
    public boolean validatePassword(String password) {
        return !TextUtils.isEmpty(password);
    }

    /*
    Validate email whether it is correct or not
     */
    @Override
    public boolean validateEmail(String email) {
        // Email is optional: null or empty counts as valid, and only a non-empty value is checked
        // by Utils.isValidEmailAddress.
        if (TextUtils.isEmpty(email)) {
            return true;
        } else {
            return Utils.isValidEmailAddress(email);
        }
    }

    @Override
    public void setView(SignupView view) {
        signupView = view;
    }

    /**
     * Null-safe, so callbacks that arrive after the view is cleared do nothing.
     */
    public void showLoading() {
        if (signupView != null) {
            signupView.showLoading();
        }
    }

    public void hideLoading() {
        if (signupView != null) {
            signupView.hideLoading();
        }
    }
}
