/*
 * Runs background sync jobs on an IntentService worker thread, where the intent's action picks one
 * job. Jobs include replaying queued sync-data rows against the server, loading attributes, user
 * details or interviews, checking for an app update, and seeding pincodes from a raw resource.
 * Most jobs read the access token and job-seeker id from PreferencesManager, query BJProvider
 * through the content resolver, and hand the data to an interactor along with a callback. Replies
 * reach the caller only through the optional ResultReceiver in the intent, as RESULT_CODE_SUCCESS
 * or RESULT_CODE_FAIL with a bundle holding the message and request code. A queued sync-data row
 * is deleted after any server reply, success or not, so a failed request is not retried.
 */
package com.cyteria.app.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cyteria.app.JSApplication;
import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.interactor.AnonymousLoginInteractor;
import com.cyteria.app.domain.interactor.AppUpdateInteractor;
import com.cyteria.app.domain.interactor.ApplyJobPostInteractor;
import com.cyteria.app.domain.interactor.BasicAttributesInteractor;
import com.cyteria.app.domain.interactor.BasicCategoriesInteractor;
import com.cyteria.app.domain.interactor.JobApplicationQuestionsInteractor;
import com.cyteria.app.domain.interactor.JobInterviewInteractor;
import com.cyteria.app.domain.interactor.UpdateJobApplicationInteractor;
import com.cyteria.app.domain.interactor.UpdateProfileInteractor;
import com.cyteria.app.domain.interactor.UploadProfilePicInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.AnonymousLoginInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.AppUpdateInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.ApplyJobPostInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.BasicAttributesInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.BasicCategoriesInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.JobApplicationQuestionsInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.JobInterviewInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.UpdateJobApplicationInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.UpdateProfileInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.UploadProfilePicInteractorImpl;
import com.cyteria.app.domain.repository.api.HttpConstants;
import com.cyteria.app.domain.repository.api.model.ForceUpdateModel;
import com.cyteria.app.domain.repository.api.model.applications.Item;
import com.cyteria.app.domain.repository.api.model.applications.JobQuestions;
import com.cyteria.app.domain.repository.api.model.experiments.models.DataType;
import com.cyteria.app.domain.repository.api.model.experiments.models.DocumentType;
import com.cyteria.app.domain.repository.api.model.interview.InterviewList;
import com.cyteria.app.domain.repository.api.model.jobpost.Attribute;
import com.cyteria.app.domain.repository.api.parser.BaseParser;
import com.cyteria.app.domain.repository.api.parser.InterViewParser;
import com.cyteria.app.domain.repository.api.parser.JobApplicationsParser;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.CategoryAttributesApiRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.InterviewAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.UserApiRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.utils.AppLog;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.JsonUtils;
import com.cyteria.app.utils.PreferencesManager;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService hands intents to onHandleIntent one at a time on a single worker thread, so two
 * jobs of this service never run their onHandleIntent bodies at the same time.
 */
public class AppSyncService extends IntentService {

    /**
     * Intent extra key under which a caller may put a ResultReceiver; every reply from this
     * service goes to it, and when it is absent the work still runs but nothing is reported back.
     */
    public final static String RECEIVER_TAG = "RECEIVER_TAG";
    /**
     * Action strings are matched exactly by the switch in onHandleIntent; an intent with an action
     * not listed there passes the network check and then does nothing, with no reply.
     */
    public final static String ACTION_SYNC_ATTRIBUTES = "com.cyteria.js.ACTION_SYNC_ATTRIBUTES";
    public final static String ACTION_CATEGORY_QUESTIONS = "com.cyteria.js.CATEGORY_QUESTIONS";
    public final static String ACTION_LOGIN_AS_ANONYMOUS_USER = "com.cyteria.js.LOGIN_AS_ANONYMOUS_USER";
    public final static String ACTION_APPLY_TOB_POST = "com.cyteria.js.APPLY_TOB_POST";
    public final static String ACTION_UPDATE_STATUS = "com.cyteria.js.ACTION_UPDATE_STATUS";
    public final static String ACTION_GET_USER_DETAILS = "com.cyteria.js.GET_USER_DETAILS";
    public final static String ACTION_UPLOAD_USER_PHOTO = "com.cyteria.js.ACTION_UPLOAD_USER_PHOTO";
    public final static String ACTION_UPDATE_PROFILE = "com.cyteria.js.ACTION_UPDATE_PROFILE";
    public final static String ACTION_UPDATE_LOCATION = "com.cyteria.js.ACTION_UPDATE_LOCATION";
    public final static String ACTION_ANSWER_QUESTIONS = "com.cyteria.js.ACTION_ANSWER_QUESTIONS";
    /**
     * Extra holding the job post id, read only for ACTION_ANSWER_QUESTIONS, where it selects both
     * the stored application and the category questions to send.
     */
    public final static String JOB_POST_ID = "jobPostId";
    public final static String ACTION_GET_INTERVIEW_LIST = "com.cyteria.js.ACTION_GET_INTERVIEW_LIST";
    public final static String ACTION_CHECK_APP_UPDATE = "com.cyteria.js.ACTION_CHECK_APP_UPDATE";
    public final static String ACTION_UPDATE_PINCODES = "com.cyteria.js.ACTION_UPDATE_PINCODES";
    public final static String CATEGORY_ID = "category_id";
    /**
     * Result codes given to ResultReceiver.send: each reply uses 102 for success or 101 for
     * failure. The value 10003 is never a result code here; it travels as request_code inside a
     * failure reply when no network is available.
     */
    public static final int RESULT_CODE_FAIL = 101;
    public static final int RESULT_CODE_SUCCESS = 102;
    public static final int RESULT_CODE_FAIL_NO_INTERNET = 10003;

    /**
     * IntentService needs a name for its worker thread; this string is used only for that.
     */
    public AppSyncService() {
        super("AppSyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * A null intent, or one without an action, is ignored silently, with no reply even if a
     * receiver was attached.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null && intent.getAction() != null) {
            // The receiver stays null when the caller attached none; sendMessageBack skips null
            // receivers, so every job below may be handed null.
            ResultReceiver receiver = null;
            if (intent.getParcelableExtra(RECEIVER_TAG) != null) {
                receiver = intent.getParcelableExtra(RECEIVER_TAG);
            }

            // Connectivity is checked once before the switch: with no active or connecting network
            // no job runs at all, and the caller hears about it only if it sent a receiver.
            if (isNetworkAvailable()) {
                switch (intent.getAction()) {
                    // Startup sync: requests an anonymous token only when none is stored, loads
                    // the basic attributes, whose outcome goes to the receiver, and checks for an
                    // app update, whose result is only stored in preferences.
                    case ACTION_SYNC_ATTRIBUTES:
                        getAnonymousToken();
                        syncBasicAttributes(receiver);
                        checkAppUpdate();
                        break;
                    case ACTION_GET_USER_DETAILS:
                        getUserDetails(receiver);
                        break;
                    case ACTION_LOGIN_AS_ANONYMOUS_USER:
                        getAnonymousToken();
                        break;
                    case ACTION_APPLY_TOB_POST:
                        applyJobPost(receiver);
                        break;
                    case ACTION_UPDATE_STATUS:
                        updateJobApplicationStatus(receiver);
                        break;
                    // Both profile actions replay the same queued code=102 rows through
                    // updateUserProfile and differ only in the flag value passed.
                    case ACTION_UPDATE_PROFILE: {
                        updateUserProfile(receiver, true);
                        break;
                    }
                    case ACTION_UPDATE_LOCATION: {
                        updateUserProfile(receiver, false);
                        break;
                    }
                    case ACTION_GET_INTERVIEW_LIST: {
                        getInterViewScheduledJobApplications();
                        break;
                    }
                    // This is the only action that reads an extra besides the receiver; the id is
                    // handed on as read.
                    case ACTION_ANSWER_QUESTIONS: {
                        String jobPostId = intent.getStringExtra(JOB_POST_ID);
                        updateJobApplicationQuestions(receiver, jobPostId);
                        break;
                    }
                    case ACTION_UPLOAD_USER_PHOTO: {
                        uploadProfilePic(receiver);
                        break;
                    }
                    case ACTION_CHECK_APP_UPDATE: {
                        checkAppUpdate();
                        break;
                    }
                    // Seeds the pincode table from a bundled resource; the method returns early
                    // when the table already has rows, so repeated requests add no duplicates.
                    case ACTION_UPDATE_PINCODES: {
                        parseAndUpdatePincodes(receiver);
                        break;
                    }
                }
            } else {
                // The no-network reply carries the text resource with RESULT_CODE_FAIL_NO_INTERNET
                // as its request code, delivered under result code RESULT_CODE_FAIL, so a receiver
                // must look at request_code to tell this case from other failures.
                if (receiver != null) {
                    sendMessageBack(receiver, R.string.txt_active_network_error, false, RESULT_CODE_FAIL_NO_INTERNET);
                }
            }
        }
    }

    /**
     * Fills the pincode table from the raw JSON array resource R.raw.pincodes, mapping each
     * object's Pincode, Name, CityName, Latitude, Longitude, StateName and Country fields to
     * columns and writing them through bulkInsert in batches.
     */
    private void parseAndUpdatePincodes(ResultReceiver receiver) {
        Cursor c = null;
        try {
            // A failing query is only logged, and the cursor stays null.
            c = getContentResolver().query(BJProvider.URI_PINCODES,
                    null,
                    null,
                    null,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any existing row means the table was already seeded, so nothing is read or inserted.
        if (c.moveToFirst() && c.getCount() != 0) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader reader = null;
        // One array of 200 slots holds the current batch and is reused; k is the next free slot
        // and is reset after each full batch is written, so later batches overwrite earlier slots
        // instead of allocating again.
        ContentValues[] valueList = new ContentValues[200];
        try {
            // readLine drops line breaks, so the whole resource is joined into one string and then
            // parsed as a single JSON array.
            reader = new BufferedReader(new InputStreamReader(this.getResources().openRawResource(R.raw.pincodes)));

            // Read the file data line by line and append each line in to the string buffer.
            String temp;
            while ((temp = reader.readLine()) != null) {
                stringBuffer.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If the resource could not be read the buffer is empty, and parsing then fails with a
        // JSONException that is only logged.
        String pincodeArr = stringBuffer.toString();
        try {
            // A JSONException anywhere, such as a missing key in one object, stops the import at
            // that object; batches already written stay in the table.
            JSONArray mainArray = new JSONArray(pincodeArr);

            if (mainArray.length() > 0) {
                // j counts objects processed across the whole array and k counts entries in the
                // current batch; they advance together, and only k is reset.
                int j = 0;
                int k = 0;
                while (j < mainArray.length()) {

                    JSONObject object = (JSONObject) mainArray.get(j);

                    ContentValues contentValues = new ContentValues();
                    // Android's getString coerces non-string JSON values to text, so numeric
                    // fields such as latitude and longitude are stored as strings.
                    contentValues.put("pincode_name", object.getString("Pincode"));
                    contentValues.put("pincode_locality", object.getString("Name"));
                    contentValues.put("city", object.getString("CityName"));
                    contentValues.put("latitude", object.getString("Latitude"));
                    contentValues.put("longitude", object.getString("Longitude"));
                    contentValues.put("state", object.getString("StateName"));
                    contentValues.put("country", object.getString("Country"));

                    valueList[k] = contentValues;
                    j++;
                    k++;

                    // Insert in batches of 200 rows
                    if (j % 200 == 0) {
                        // Worked example with 450 objects: full batches are written when j reaches
                        // 200 and 400, each using all 200 slots; the loop ends with k = 50, and
                        // the trailing insert writes those 50. With exactly 400 objects k ends at
                        // 0 and the trailing insert gets an empty array.
                        getContentResolver().bulkInsert(BJProvider.URI_PINCODES, valueList);
                        // Observers of the pincode URI are notified after every batch, so they may
                        // see the table fill in steps.
                        getContentResolver().notifyChange(BJProvider.URI_PINCODES, null);
                        k = 0;
                        // The entry just written is cleared only after bulkInsert has used it;
                        // reuse means its slot is overwritten or lies beyond the final copyOf
                        // length before it would be read again.
                        contentValues.clear();
                    }

                }

                // The last, partly filled batch: only its first k slots.
                getContentResolver().bulkInsert(BJProvider.URI_PINCODES, Arrays.copyOf(valueList, k));
                getContentResolver().notifyChange(BJProvider.URI_PINCODES, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored answers to one job post's category questions to the server as an update of
     * the matching job application, stores the returned application through JobApplicationsParser,
     * and reports the outcome to the receiver.
     */
    private void updateJobApplicationQuestions(final ResultReceiver resultReceiver,
                                               String jobPostId) {

        // Get Job Application ID
        Cursor applicationC = getContentResolver().query(BJProvider.URI_JOB_APPLICATIONS,
                null, "jobId=?", new String[]{jobPostId}, null);
        // With no cursor or no stored application for this job post, the method returns without
        // contacting the server and without replying to the receiver.
        String applicationId = null;
        if (applicationC != null) {
            if (applicationC.moveToFirst()) {
                // If several applications share the job id, only the first row returned is used.
                applicationId = applicationC.getString(applicationC.getColumnIndex("applicationId"));
                applicationC.close();
            } else {
                applicationC.close();
                return;
            }
        } else {
            return;
        }

        // The job post id is passed only as a selection argument, with no selection string given
        // here.
        Cursor c = getContentResolver().query(BJProvider.URI_CATEGORY_QUESTIONS_BY_JOB_POST,
                null,
                null,
                new String[]{jobPostId},
                null);
        // Credentials are not checked for null here; they are passed to the interactor as read.
        String accessToken = PreferencesManager.getString(this, "AccessToken", null);
        String jobSeekerId = PreferencesManager.getString(this, "job_seeker_id", null);
        JobQuestions jobQuestions = new JobQuestions(jobPostId);
        // One ObjectMapper serves every row, mapping answers into the DataType class that
        // Constants.ANSWER_TYPE_MAP gives for the row's date_type.
        ObjectMapper objectMapper = new ObjectMapper();

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    // value holds the stored answer text, and options holds the question's option
                    // list as JSON, which is read only for multi-select answers.
                    String answer_value = c.getString(c.getColumnIndex("value"));
                    String options = c.getString(c.getColumnIndex("options"));
                    int attributeId = c.getInt(c.getColumnIndex("attribute_id"));
                    String attributeName = c.getString(c.getColumnIndex("attribute_name"));
                    // date_type becomes the attribute's data type and also picks the DataType
                    // class for mapping and the numeric handling below.
                    String dateType = c.getString(c.getColumnIndex("date_type"));
                    String classification = c.getString(c.getColumnIndex("classification"));
                    String attributeType = c.getString(c.getColumnIndex("attributeType"));
                    String questionText = c.getString(c.getColumnIndex("question_text"));
                    int questionID = c.getInt(c.getColumnIndex("question_id"));
                    Attribute attribute = new Attribute();
                    attribute.setAttributeId(attributeId);
                    attribute.setAttributeName(attributeName);
                    attribute.setDataType(dateType);
                    attribute.setClassification(classification);
                    attribute.setAttributeType(attributeType);
                    attribute.setQuestionText(questionText);
                    attribute.setQuestionId(questionID);

                    // Questions whose stored answer is null or empty are left out of the request
                    // entirely.
                    if (!TextUtils.isEmpty(answer_value)) {
                        // The first character of the answer picks its format: an object is mapped
                        // directly, an array lists selected option ids, and anything else is a
                        // plain scalar.
                        if (answer_value.startsWith("{")) {
                            DataType value = null;
                            try {
                                // If mapping fails the attribute is still added, with a null
                                // value.
                                value = objectMapper.readValue(answer_value, Constants.ANSWER_TYPE_MAP.get(dateType));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            attribute.setValue(value);
                            jobQuestions.addAttribute(attribute);
                        } else if (answer_value.startsWith("[")) {
                            // Multi-select answer: mark each option as selected or not
                            try {
                                // Expects options shaped like {"options": [{"value": {"id": 3,
                                // ...}}, ...]}; each option's value object is copied into the
                                // request with a has flag set from the selected ids.
                                JSONObject jsonObjectOptions = new JSONObject(options);
                                JSONArray optionsArray = JsonUtils.getJsonArray(jsonObjectOptions, "options");
                                Collection<DataType> optionCollection = new ArrayList<>();
                                List<Integer> selectedOptions;
                                ObjectMapper mapper = new ObjectMapper();
                                // Jackson reads small JSON integers in an untyped list as Integer,
                                // which is what lets contains match them against the Integer
                                // option ids below.
                                selectedOptions = mapper.readValue(answer_value, List.class);

                                for (int i = 0; i < optionsArray.length(); i++) {
                                    JSONObject optionObject = optionsArray.getJSONObject(i);
                                    JSONObject optionObjectValue = optionObject.getJSONObject("value");
                                    Integer optionId = JsonUtils.getIntValue(optionObjectValue, "id");
                                    try {
                                        // Example: answer [3,7] with options whose ids are 3, 5
                                        // and 7 gives has = true, false, true, and all three
                                        // options are sent, not only the chosen ones.
                                        optionObjectValue.put("has", selectedOptions.contains(optionId));
                                        DataType dataTypeOptions = objectMapper.readValue(optionObjectValue.toString(), Constants.ANSWER_TYPE_MAP.get(dateType));
                                        optionCollection.add(dataTypeOptions);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                attribute.setValue(optionCollection);
                                jobQuestions.addAttribute(attribute);
                            } catch (JSONException e) {
                                // Any JSON or mapping failure while building the options drops
                                // this question from the request; the loop continues with the next
                                // row.
                                e.printStackTrace();
                            } catch (JsonParseException e1) {
                                e1.printStackTrace();
                            } catch (JsonMappingException e2) {
                                e2.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // For Number questions the text "42" is sent as the integer 42, while
                            // "4.5" or other non-integer text fails parseInt and is sent as the
                            // original string.
                            if (dateType.equals("Number")) {
                                try {
                                    int attValue = Integer.parseInt(answer_value);
                                    attribute.setValue(attValue);
                                } catch (Exception e) {
                                    attribute.setValue(answer_value);
                                }
                            } else {
                                attribute.setValue(answer_value);
                            }
                            jobQuestions.addAttribute(attribute);
                        }
                    }
                } while (c.moveToNext());

                // The cursor is closed before the request starts, since nothing more is read from
                // it.
                if (c != null && !c.isClosed()) {
                    c.close();
                }

                // The request is sent whenever the cursor had at least one row, even if every
                // question was skipped; with no rows at all no request is made and the receiver
                // hears nothing.
                new JobApplicationQuestionsInteractorImpl().execute(accessToken,
                        jobSeekerId,
                        applicationId,
                        new JobApplicationAPIRepository(),
                        new JobApplicationQuestionsInteractor.ResponseCallback() {
                            @Override
                            public void onSuccess(final int requestId, final Item jobApplication) {
                                // Success is reported only from the parser's callback, after the
                                // returned application has been handed to the parser.
                                JobApplicationsParser jobApplicationsParser = new JobApplicationsParser(getApplicationContext());
                                jobApplicationsParser.parse(jobApplication, new BaseParser.ParserCallback() {
                                    @Override
                                    public void onSuccess() {
                                        sendMessageBack(resultReceiver,
                                                "Success",
                                                true,
                                                requestId,
                                                null);
                                    }
                                });

                            }

                            @Override
                            public void onError(final int requestId, final String error) {
                                // Error text from the server is passed through unchanged as the
                                // reply message, and the same holds for network errors.
                                sendMessageBack(resultReceiver,
                                        error,
                                        false,
                                        requestId,
                                        null);
                            }

                            @Override
                            public void onNetworkError(final int requestId, final String error) {

                                sendMessageBack(resultReceiver,
                                        error,
                                        false,
                                        requestId,
                                        null);
                            }
                        },
                        jobQuestions);
            }
        }
    }

    /**
     * Replays queued profile updates: each sync-data row with code 102 holds a serialized
     * UserDetails, which is sent to the server, and the row is deleted whatever the reply.
     */
    private void updateUserProfile(final ResultReceiver receiver,
                                   boolean clearCache) {
        // The cached job list is emptied first, even when credentials are missing and nothing is
        // sent, and observers of the jobs URI are told at once.
        getContentResolver().delete(BJProvider.URI_JOBS,
                null,
                null);
        getContentResolver().notifyChange(BJProvider.URI_JOBS, null);

        String accessToken = PreferencesManager
                .getString(this, "AccessToken", null);
        String jobSeekerId = PreferencesManager
                .getString(this,
                        "job_seeker_id",
                        null);
        // Missing credentials end the job without a reply and leave the queued rows in place.
        if (accessToken == null || jobSeekerId == null) {
            return;
        }

        Cursor c = getContentResolver().query(BJProvider.URI_SYNC_DATA,
                null,
                "code=102",
                null,
                null);

        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // The row id is captured in a final local so that each callback deletes
                        // exactly the row it belongs to.
                        final int id = c.getInt(c.getColumnIndex("_id"));
                        String jsonValues = c.getString(c.getColumnIndex("params"));
                        ObjectMapper objectMapper = new ObjectMapper();
                        UserDetails userDetails = null;
                        try {
                            // A row whose params fail to parse is only logged and stays queued for
                            // a later run.
                            userDetails = objectMapper.readValue(jsonValues, UserDetails.class);
                            new UpdateProfileInteractorImpl(getApplicationContext()).execute(accessToken,
                                    jobSeekerId,
                                    userDetails,
                                    new UserApiRepository(),
                                    new UpdateProfileInteractor.ResponseCallback() {
                                        @Override
                                        public void onSuccess(int requestId) {
                                            // Deleting the row on every outcome means a failed
                                            // update is dropped rather than retried.
                                            getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                                    "_id=" + id,
                                                    null);
                                            sendMessageBack(receiver,
                                                    R.string.txt_update_profile_success,
                                                    true,
                                                    requestId);
                                            // Observers of the users URI are notified after the
                                            // receiver has been sent its reply.
                                            getContentResolver().notifyChange(BJProvider.URI_USERS, null);

                                        }

                                        @Override
                                        public void onError(int requestId, String message) {
                                            getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                                    "_id=" + id,
                                                    null);
                                            sendMessageBack(receiver,
                                                    R.string.txt_update_profile_error,
                                                    false,
                                                    requestId);
                                        }

                                        @Override
                                        public void onNetworkError(int requestId, String message) {
                                            getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                                    "_id=" + id,
                                                    null);
                                            sendMessageBack(receiver,
                                                    R.string.txt_update_network_error,
                                                    false,
                                                    requestId);
                                        }
                                    });
                        } catch (JsonParseException e1) {
                            e1.printStackTrace();
                        } catch (JsonMappingException e2) {
                            e2.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            // Any other exception inside the loop stops processing of the remaining rows, which
            // stay queued.
            e.printStackTrace();
        }
    }

    /**
     * Uploads each queued profile picture from code 103 rows, whose params hold an image URI. On
     * success the returned picture id is saved to preferences and written into the local attribute
     * answers by updateProfileImage, which also sends the success reply.
     */
    private void uploadProfilePic(final ResultReceiver receiver) {

        Cursor picCursor = getContentResolver().query(BJProvider.URI_SYNC_DATA, null,
                "code=103", null, null);
        // These credentials are not checked for null; they are passed to the interactor as read.
        String accessToken = PreferencesManager.getString(this, "AccessToken");
        String userId = PreferencesManager.getString(getApplicationContext(), "USER_ID", null);
        String jobSeekerId = PreferencesManager.getString(getApplicationContext(), "job_seeker_id");
        if (picCursor != null) {
            if (picCursor.moveToFirst()) {
                do {
                    String imageUri = picCursor.getString(picCursor.getColumnIndex("params"));
                    final int id = picCursor.getInt(picCursor.getColumnIndex("_id"));
                    new UploadProfilePicInteractorImpl().execute(accessToken,
                            jobSeekerId,
                            userId,
                            imageUri,
                            new UserApiRepository(),
                            new UploadProfilePicInteractor.ResponseCallback() {
                                @Override
                                public void onSuccess(final int requestId, String pictureId) {
                                    getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                            "_id=" + id,
                                            null);
                                    // The picture id is stored before updateProfileImage sends the
                                    // success reply, so anything reacting to that reply can
                                    // already read it.
                                    PreferencesManager.set(AppSyncService.this, "profile_pic", pictureId);
                                    updateProfileImage(receiver, pictureId, requestId);
                                }

                                @Override
                                public void onError(int requestId, String message) {
                                    getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                            "_id=" + id,
                                            null);
                                    sendMessageBack(receiver,
                                            R.string.txt_update_profile_error,
                                            false,
                                            requestId);
                                }

                                @Override
                                public void onNetworkError(int requestId, String message) {
                                    getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                            "_id=" + id,
                                            null);
                                    sendMessageBack(receiver,
                                            R.string.txt_update_network_error,
                                            false,
                                            requestId);
                                }
                            });

                } while (picCursor.moveToNext());
            }
        }
        picCursor.close();
    }

    /**
     * Builds a DocumentType that marks the profile picture as present and unverified with
     * confidence 0, points it at services/getimage.aspx with the picture id, and inserts it as a
     * JSON answer under attributeId 5.
     */
    private void updateProfileImage(ResultReceiver resultReceiver, String pictureId, int requestID) {
        DocumentType documentType = new DocumentType();
        documentType.setHas(true);
        documentType.setName("ProfilePic");
        documentType.setConfidence(0);
        documentType.setIsVerified(false);
        // Example: picture id 812 gives the relative path services/getimage.aspx?id=812.
        documentType.setUploaded("services/getimage.aspx?id=" + pictureId);

        String value = null;
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // If serialization fails, the row is still inserted with a null value and success is
            // still reported.
            value = objectMapper.writeValueAsString(documentType);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }


        ContentValues picUriValues = new ContentValues();
        picUriValues.put("attributeId", 5);
        picUriValues.put("value", value);
        // The answer is written before the reply is sent, so the receiver can read it as soon as
        // it hears of success.
        getContentResolver().insert(BJProvider.URI_ATTRIBUTES_ANSWER, picUriValues);
        sendMessageBack(resultReceiver, R.string.txt_update_profile_success, true, requestID);
    }

    /**
     * Replays queued application status changes from code 101 rows, whose params JSON carries
     * application_id, status and, for withdrawals, action_url.
     */
    private void updateJobApplicationStatus(final ResultReceiver resultReceiver) {
        String accessToken = PreferencesManager.getString(this, "AccessToken", null);
        String jobSeekerId = PreferencesManager.getString(this, "job_seeker_id", null);
        // Missing credentials end the job without a reply and leave the queued rows in place.
        if (accessToken == null || jobSeekerId == null) {
            return;
        }
        JSONObject jsonObject;
        Cursor applicationsCursor = getContentResolver().query(BJProvider.URI_SYNC_DATA,
                null,
                "code=101",
                null,
                null);

        if (applicationsCursor != null) {
            if (applicationsCursor.moveToFirst()) {
                do {
                    String application = applicationsCursor.getString(applicationsCursor.getColumnIndex("params"));
                    try {
                        jsonObject = new JSONObject(application);
                        String applicationId = JsonUtils.getStringValue(jsonObject, "application_id");
                        String status = JsonUtils.getStringValue(jsonObject, "status");
                        final int id = applicationsCursor.getInt(applicationsCursor.getColumnIndex("_id"));
                        // A Withdrawn status goes to the server through the action URL stored with
                        // the row; any other status, or a missing one, is sent by application id
                        // and status name.
                        if (status != null && status.equals("Withdrawn")) {
                            String actionUrl = JsonUtils.getStringValue(jsonObject, "action_url");
                            new UpdateJobApplicationInteractorImpl().execute(accessToken,
                                    actionUrl,
                                    new JobApplicationAPIRepository(),
                                    new UpdateJobApplicationInteractor.ResponseCallback() {
                                        @Override
                                        public void onSuccess(final int requestId, Item updateStatus) {
                                            getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                                    "_id=" + id,
                                                    null);
                                            // Replies from this job are the fixed texts Success or
                                            // Failed; the server's message is not forwarded.
                                            sendMessageBack(resultReceiver,
                                                    "Success",
                                                    true,
                                                    requestId,
                                                    null);
                                        }

                                        @Override
                                        public void onError(int requestId, String message) {
                                            getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                                    "_id=" + id,
                                                    null);
                                            sendMessageBack(resultReceiver,
                                                    "Failed",
                                                    false,
                                                    requestId,
                                                    null);
                                        }

                                        @Override
                                        public void onNetworkError(int requestId, String message) {
                                            getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                                    "_id=" + id,
                                                    null);
                                            sendMessageBack(resultReceiver,
                                                    "Failed",
                                                    false,
                                                    requestId,
                                                    null);
                                        }
                                    });
                        } else {
                            new UpdateJobApplicationInteractorImpl().execute(accessToken,
                                    applicationId,
                                    status,
                                    new JobApplicationAPIRepository(),
                                    new UpdateJobApplicationInteractor.ResponseCallback() {
                                        @Override
                                        public void onSuccess(final int requestId,
                                                              Item updateStatus) {
                                            getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                                    "_id=" + id,
                                                    null);
                                            sendMessageBack(resultReceiver,
                                                    "Success",
                                                    true,
                                                    requestId,
                                                    null);
                                        }

                                        @Override
                                        public void onError(int requestId, String message) {
                                            getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                                    "_id=" + id,
                                                    null);

                                            sendMessageBack(resultReceiver,
                                                    "Failed",
                                                    false,
                                                    requestId,
                                                    null);
                                        }

                                        @Override
                                        public void onNetworkError(int requestId, String message) {
                                            getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                                    "_id=" + id,
                                                    null);
                                            sendMessageBack(resultReceiver,
                                                    "Failed",
                                                    false,
                                                    requestId,
                                                    null);
                                        }
                                    });
                        }
                    } catch (JSONException e) {
                        // A row with malformed JSON is logged and kept in the queue, and the loop
                        // moves on to the next row.
                        e.printStackTrace();
                    }

                } while (applicationsCursor.moveToNext());
            }
        }
        applicationsCursor.close();
    }

    /**
     * Sends one apply request per queued job post, taken from code 100 rows whose params is the
     * job post id, stores the returned application through JobApplicationsParser, and reports each
     * outcome.
     */
    private void applyJobPost(final ResultReceiver resultReceiver) {
        String accessToken = PreferencesManager.getString(this, "AccessToken", null);
        String jobSeekerId = PreferencesManager.getString(this, "job_seeker_id", null);
        if (accessToken == null || jobSeekerId == null) {
            return;
        }

        Cursor c = getContentResolver().query(BJProvider.URI_SYNC_DATA,
                null,
                "code=100",
                null,
                null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    // Here params holds the bare job post id, not JSON.
                    String jobPostId = c.getString(c.getColumnIndex("params"));
                    final int id = c.getInt(c.getColumnIndex("_id"));

                    new ApplyJobPostInteractorImpl().execute(accessToken,
                            jobPostId,
                            jobSeekerId,
                            new JobApplicationAPIRepository(),
                            new ApplyJobPostInteractor.ResponseCallback() {
                                @Override
                                public void onSuccess(final int requestId, Item applyJobPost) {
                                    getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                            "_id=" + id,
                                            null);
                                    // The row is already deleted at this point; success is
                                    // reported only once the parser calls back.
                                    JobApplicationsParser jobApplicationsParser = new JobApplicationsParser(getApplicationContext());
                                    jobApplicationsParser.parse(applyJobPost, new BaseParser.ParserCallback() {
                                        @Override
                                        public void onSuccess() {
                                            sendMessageBack(resultReceiver, "Success", true, requestId, null);
                                        }
                                    });
                                }

                                @Override
                                public void onError(int requestId, String message) {
                                    getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                            "_id=" + id,
                                            null);
                                    sendMessageBack(resultReceiver,
                                            message,
                                            false,
                                            requestId,
                                            null);
                                }

                                @Override
                                public void onNetworkError(int requestId, String message) {
                                    getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                            "_id=" + id,
                                            null);
                                    sendMessageBack(resultReceiver,
                                            message,
                                            false,
                                            requestId,
                                            null);
                                }

                                // This outcome is reported as a failure with response_status 403,
                                // the HTTP Forbidden status, in the additional bundle, so the
                                // receiver can tell it apart from other failures, which carry no
                                // bundle.
                                @Override
                                public void onValidateNumber(int requestId, String message) {
                                    getContentResolver().delete(BJProvider.URI_SYNC_DATA,
                                            "_id=" + id,
                                            null);

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("response_status", 403);

                                    sendMessageBack(resultReceiver,
                                            message,
                                            false,
                                            requestId,
                                            bundle);
                                }

                            });
                } while (c.moveToNext());
            }
            c.close();
        }
    }

    /**
     * Refreshes the locally stored interview list and, once it is stored, announces
     * ACTION_SYNC_COMPLETE locally. No receiver is involved and failures are ignored.
     */
    private void getInterViewScheduledJobApplications() {
        // Credentials are passed on even when null; no check is made here.
        String accessToken = PreferencesManager
                .getString(getApplicationContext(), "AccessToken", null);
        String jobseeker_id = PreferencesManager
                .getString(getApplicationContext(), "job_seeker_id", null);

        new JobInterviewInteractorImpl().execute(accessToken,
                jobseeker_id,
                new InterviewAPIRepository(),
                null,
                1,
                new JobInterviewInteractor.ResponseCallback() {
                    @Override
                    public void onSuccess(int requestId, InterviewList interviewList) {

                        InterViewParser interViewParser = new InterViewParser(getApplicationContext());
                        interViewParser.parse(interviewList, new BaseParser.ParserCallback() {
                            @Override
                            public void onSuccess() {
                                // Completion is announced through LocalBroadcastManager, so only
                                // receivers registered inside this process get it.
                                LocalBroadcastManager.getInstance(AppSyncService.this).sendBroadcast(new Intent(Constants.ACTION_SYNC_COMPLETE));
                            }
                        });
                    }

                    // Errors are dropped: no broadcast is sent, so listeners waiting for
                    // completion are not told.
                    @Override
                    public void onError(int requestId, String message) {

                    }

                    @Override
                    public void onNetworkError(int requestId, String message) {

                    }
                });
    }

    /**
     * Logs in anonymously only when no access token is stored, and saves the Access-Token response
     * header as the new token.
     */
    private void getAnonymousToken() {
        String token = PreferencesManager.getString(this, "AccessToken", null);
        if (token == null) {
            new AnonymousLoginInteractorImpl().execute(new AuthenticationAPIRepository(),
                    new AnonymousLoginInteractor.ResponseCallback() {
                        @Override
                        public void OnLoginSuccess(int requestId, final Headers headers) {
                            // Headers.get returns null when the header is absent, and that null is
                            // then passed to PreferencesManager.set under the token key.
                            String accessToken = headers.get("Access-Token");
                            PreferencesManager.set(AppSyncService.this, "AccessToken", accessToken);
                        }

                        // Failures are ignored and leave no token stored, so the next action that
                        // calls this method tries again, because the token is still null.
                        @Override
                        public void onError(int requestId, String error) {

                        }

                        @Override
                        public void onNetworkError(int requestId, String error) {

                        }

                        @Override
                        public void onLoginError(int requestId, String errorMessage) {

                        }
                    });
        }
    }

    /**
     * Loads the user's details with the stored token and user id; only success is reported to the
     * receiver, and failures are only logged.
     */
    private void getUserDetails(final ResultReceiver resultReceiver) {
        String accessToken = PreferencesManager.getString(this, "AccessToken", null);
        String userId = PreferencesManager.getString(this, "USER_ID", null);
        // Without a token nothing happens and the receiver gets no reply; a null user id is passed
        // on as is.
        if (accessToken != null) {
            new BasicAttributesInteractorImpl(this).getUserDetails(accessToken,
                    userId, new UserApiRepository(), new BasicAttributesInteractor.ResponseCallback() {
                        @Override
                        public void OnSuccess(final int requestId) {
                            AppLog.d(AppSyncService.this, "onSuccess");
                            sendMessageBack(resultReceiver,
                                    R.string.txt_application_load_success,
                                    true,
                                    requestId);

                            // On a success while the registration flag in preferences is still
                            // false, the application object is asked to add the user profile.
                            if (!PreferencesManager.getBoolean(AppSyncService.this, "is_registered_clevertap", false)) {
                                JSApplication app = (JSApplication) getApplication();
                                app.addProfile();
                            }
                        }

                        // Errors are only logged, so a caller waiting on the receiver gets no
                        // reply when the request fails.
                        @Override
                        public void onError(int requestId, String error) {
                            AppLog.d(AppSyncService.this, error);
                        }

                        @Override
                        public void onNetworkError(int requestId, String error) {
                            AppLog.d(AppSyncService.this, error);
                        }
                    }
            );
        }
    }

    /**
     * Fetches the category list, sets the basic_categories_loded preference to true on success,
     * and reports each outcome with the same reply shape as syncBasicAttributes.
     */
    private void getCategories(final ResultReceiver resultReceiver) {
        new BasicCategoriesInteractorImpl(this).getCategoryList(new CategoryAttributesApiRepository(), new BasicCategoriesInteractor.ResponseCallback() {
            @Override
            public void OnSuccess(final int requestId) {
                PreferencesManager.set(AppSyncService.this, "basic_categories_loded", true);
                sendMessageBack(resultReceiver, "Success", true, requestId, null);
            }

            @Override
            public void onError(int requestId, String error) {
                AppLog.d(AppSyncService.this, error);
                sendMessageBack(resultReceiver, error, false, requestId, null);
            }

            @Override
            public void onNetworkError(int requestId, String error) {
                AppLog.d(AppSyncService.this, error);
                // Network errors carry error_classification set to
                // HttpConstants.ERROR_TYPE.NETWORK_ERROR in the additional bundle, so the receiver
                // can separate them from server errors, which carry only the message.
                Bundle bundle = new Bundle();
                bundle.putInt("error_classification", HttpConstants.ERROR_TYPE.NETWORK_ERROR);
                sendMessageBack(resultReceiver, R.string.txt_active_network_error, false, requestId, bundle);
            }
        });
    }

    /**
     * Fetches the basic attributes, sets the basic_attributed_loaded preference to true on
     * success, and reports success, server errors and network errors to the receiver.
     */
    private void syncBasicAttributes(final ResultReceiver resultReceiver) {
        new BasicAttributesInteractorImpl(this).getBasicAttributes(new CategoryAttributesApiRepository(), new BasicAttributesInteractor.ResponseCallback() {
            @Override
            public void OnSuccess(final int requestId) {
                PreferencesManager.set(AppSyncService.this, "basic_attributed_loaded", true);
                AppLog.d(AppSyncService.this, "onSuccess");
                sendMessageBack(resultReceiver, "Success", true, requestId, null);
            }

            @Override
            public void onError(int requestId, String error) {
                AppLog.d(AppSyncService.this, error);
                sendMessageBack(resultReceiver, error, false, requestId, null);
            }

            @Override
            public void onNetworkError(int requestId, String error) {
                AppLog.d(AppSyncService.this, error);
                Bundle bundle = new Bundle();
                bundle.putInt("error_classification", HttpConstants.ERROR_TYPE.NETWORK_ERROR);
                sendMessageBack(resultReceiver, R.string.txt_active_network_error, false, requestId, bundle);
            }
        });
    }

    /**
     * Central reply path: null receivers are skipped, and the bundle always carries
     * SERVICE_MESSAGE and request_code, plus additional_bundle, which may be null.
     */
    private void sendMessageBack(ResultReceiver receiver, String message, boolean status, int requestCode, Bundle extras) {
        if (receiver != null) {
            Bundle data = new Bundle();
            data.putString("SERVICE_MESSAGE", message);
            data.putInt("request_code", requestCode);
            data.putBundle("additional_bundle", extras);

            // The result code tells only success or failure; receivers read request_code from the
            // bundle to learn which request the reply belongs to.
            if (status) {
                receiver.send(RESULT_CODE_SUCCESS, data);
            } else {
                receiver.send(RESULT_CODE_FAIL, data);
            }
        }
    }

    /**
     * These overloads turn a string resource into the message text through the application context
     * before delegating.
     */
    private void sendMessageBack(ResultReceiver receiver, int resouceId, boolean status, int requestCode) {
        sendMessageBack(receiver, getApplicationContext().getString(resouceId), status, requestCode, null);
    }

    private void sendMessageBack(ResultReceiver receiver, int resouceId, boolean status, int requestCode, Bundle bundle) {
        sendMessageBack(receiver, getApplicationContext().getString(resouceId), status, requestCode, bundle);
    }

    /**
     * A network that is still connecting counts as available, so jobs may start before the link is
     * fully up.
     */
    protected Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Sends the installed version code to the server and, on success, stores the returned version
     * name, version code, notification id, package field and message in preferences. Errors are
     * ignored, and no receiver is ever told the result.
     */
    private void checkAppUpdate() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            new AppUpdateInteractorImpl().execute(new AuthenticationAPIRepository(), versionCode, new AppUpdateInteractor.ResponseCallback() {
                @Override
                public void OnSuccess(int requestId, ForceUpdateModel forceUpdateModel) {
                    // versionCode here is the server's value and shadows the installed one read
                    // above, so the stored app_version_code is the server's.
                    String versionName = forceUpdateModel.getAppVersion();
                    int messageID = forceUpdateModel.getNotificationId();
                    String message = forceUpdateModel.getMessage();
                    int versionCode = forceUpdateModel.getAppVersionCode();
                    String appurl = forceUpdateModel.getAppPackage();
                    PreferencesManager.set(AppSyncService.this, "app_version", versionName);
                    PreferencesManager.set(AppSyncService.this, "app_version_code", versionCode);
                    PreferencesManager.set(AppSyncService.this, "notification_id", messageID);
                    PreferencesManager.set(AppSyncService.this, "app_package_name", appurl);
                    PreferencesManager.set(AppSyncService.this, "app_update_message", message);
                }

                @Override
                public void onError(int requestId, String message) {

                }

                @Override
                public void onNetworkError(int requestId, String message) {

                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package entry for the app itself is only logged, and no update check is
            // made.
            e.printStackTrace();
        }
    }
}
