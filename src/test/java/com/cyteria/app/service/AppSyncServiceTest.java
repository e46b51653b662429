/*
 * Runs each AppSyncService action inside the test under Robolectric, then checks what it leaves in
 * preferences, in the content provider tables and in the result receiver. Before each test, reset
 * puts the backend back in its reset state. run builds the intent with a ServiceResultReceiver,
 * has Robolectric handle it on the test thread, and waits until the expected number of result
 * codes has come back. Tests that touch user data call logIn first, so the service's requests
 * carry the tokens. queue seeds the sync table that the service drains, and queued and column read
 * the provider back afterwards.
 */
package com.cyteria.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.interactor.LoginInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.LoginInteractorImpl;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.service.ServiceResultReceiver;
import com.cyteria.app.testing.Host;
import com.cyteria.app.testing.Host.Reply;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * Each AppSyncService action as the app sends it: the intent, the queued sync rows, and the
 * results the screens read back through ServiceResultReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSyncServiceTest {

    /**
     * The provider, the preferences and the service all run against this one application context,
     * so whatever one of them writes, the others can read.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * codes and replies grow together across every run call in a test, so a later call finds its
     * own result by position; for example, the third run's code is codes.get(2).
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<Bundle> replies = new ArrayList<>();

    @Before
    public void reset() {
        // Each test logs in, applies and changes statuses against the backend, so each one starts
        // from the backend's reset state.
        Host.backend().reset();
    }

    /**
     * extra holds at most one key and value, read as extra[0] and extra[1], so passing a key alone
     * throws ArrayIndexOutOfBoundsException. When expectedReplies is 0, the wait is satisfied at
     * once; this suits actions that report some other way.
     */
    private void run(String action, int expectedReplies, String... extra) {
        ServiceResultReceiver receiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()));
        // Results are posted through a Handler on the main looper, so they can arrive after
        // handleIntent returns, which is why run ends with an await.
        receiver.setReceiver((code, data) -> {
            codes.add(code);
            replies.add(data);
        });
        Intent intent = new Intent(context, AppSyncService.class).setAction(action)
                .putExtra(AppSyncService.RECEIVER_TAG, receiver);
        if (extra.length > 0) {
            intent.putExtra(extra[0], extra[1]);
        }
        // The count is taken before the service runs, so the wait counts only replies from this
        // call and not replies left over from earlier runs.
        int before = codes.size();
        // create followed by handleIntent runs the service's work for this intent on the calling
        // thread.
        Robolectric.buildIntentService(AppSyncService.class, intent).create().handleIntent();
        Host.await(() -> codes.size() >= before + expectedReplies);
    }

    private void logIn(String user, String password) {
        // Gets the backend before the login request is built; the returned value is not needed
        // here.
        Host.backend();
        Reply<LoginInteractor.ResponseCallback> login = new Reply<>(LoginInteractor.ResponseCallback.class);
        new LoginInteractorImpl().execute(user, password, new AuthenticationAPIRepository(), login.callback);
        // The recorded callback name is the outcome; any result other than OnLoginSuccess fails
        // the test before the headers are read.
        assertEquals("OnLoginSuccess", login.await());
        // arg(1) is the callback's second argument, the response Headers; both tokens are copied
        // into preferences, as the app does after logging in.
        PreferencesManager.set(context, "AccessToken", ((Headers) login.arg(1)).get("Access-Token"));
        PreferencesManager.set(context, "RefreshToken", ((Headers) login.arg(1)).get("Refresh-Token"));
    }

    /**
     * Adds one pending operation: code picks its kind (these tests pair 100 with apply, 101 with
     * status, 102 with profile and 103 with photo), and params carries its payload as text.
     */
    private void queue(int code, String params) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("params", params);
        context.getContentResolver().insert(BJProvider.URI_SYNC_DATA, values);
    }

    /**
     * Counts every sync row. Tests expect 0 once the service has sent and removed what they
     * queued.
     */
    private int queued() {
        try (Cursor rows = context.getContentResolver().query(BJProvider.URI_SYNC_DATA, null, null, null, null)) {
            return rows.getCount();
        }
    }

    /**
     * Returns the named column of the first matching row, or null when no row matches;
     * applicationId for jobId 20007, for instance, is null until the apply has succeeded.
     */
    private String column(android.net.Uri uri, String name, String selection, String... args) {
        try (Cursor row = context.getContentResolver().query(uri, null, selection, args, null)) {
            return row.moveToFirst() ? row.getString(row.getColumnIndex(name)) : null;
        }
    }

    @Test
    public void baseDataSyncGetsATokenTheAttributesAndTheUpdateCheck() {
        // Sets the app version the backend reports before the attribute sync runs its update
        // check.
        Host.backend().setAppVersion(0, null, 0, null);
        run(AppSyncService.ACTION_SYNC_ATTRIBUTES, 1);
        assertEquals(AppSyncService.RESULT_CODE_SUCCESS, (int) codes.get(0));
        assertTrue(PreferencesManager.getBoolean(context, "basic_attributed_loaded"));
        // The token and the notification id are written after the success reply has been sent, so
        // they are polled for rather than asserted straight away.
        Host.await(() -> PreferencesManager.getString(context, "AccessToken") != null
                && PreferencesManager.getInt(context, "notification_id") == 0);
        assertEquals("Gender", column(BJProvider.URI_ATTRIBUTES, "attribute_name", "attribute_id=?", "1"));

        // The second run of the same action must not add rows, so the count stays at 7 after two
        // runs.
        run(AppSyncService.ACTION_UPDATE_PINCODES, 0);
        run(AppSyncService.ACTION_UPDATE_PINCODES, 0);
        try (Cursor pincodes = context.getContentResolver().query(BJProvider.URI_PINCODES, null, null, null, null)) {
            assertEquals(7, pincodes.getCount());
        }
        // No empty slot of the 200-row batch array was sent to the table.
        assertEquals(List.of(), ShadowLog.getLogsForTag("SQLiteDatabase"));
        assertEquals("Indiranagar", column(BJProvider.URI_PINCODES, "pincode_locality", "pincode_name=?", "560038"));
    }

    @Test
    public void withoutNetworkTheScreenIsToldItIsOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as disconnected, so the service has to give up before sending
        // any request.
        shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        run(AppSyncService.ACTION_SYNC_ATTRIBUTES, 1);
        assertEquals(AppSyncService.RESULT_CODE_FAIL, (int) codes.get(0));
        // The top-level code is only FAIL; the bundle's request_code gives the reason, which tells
        // the offline case apart from other failures.
        assertEquals(AppSyncService.RESULT_CODE_FAIL_NO_INTERNET, replies.get(0).getInt("request_code"));
    }

    @Test
    public void userDetailsLoadAndTheAnalyticsProfileIsRegisteredOnce() {
        logIn("9876543210", "password123");
        // USER_ID is set directly because logIn stores only the two tokens.
        PreferencesManager.set(context, "USER_ID", "101");
        run(AppSyncService.ACTION_GET_USER_DETAILS, 1);
        assertEquals(AppSyncService.RESULT_CODE_SUCCESS, (int) codes.get(0));
        assertEquals("5001", PreferencesManager.getString(context, "job_seeker_id"));
        assertTrue(PreferencesManager.getBoolean(context, "is_registered_clevertap"));
    }

    @Test
    public void queuedApplicationIsSentAnsweredAndWithdrawn() throws Exception {
        logIn("9876543210", "password123");
        PreferencesManager.set(context, "job_seeker_id", "5001");
        queue(100, "20007");
        run(AppSyncService.ACTION_APPLY_TOB_POST, 1);
        assertEquals(AppSyncService.RESULT_CODE_SUCCESS, (int) codes.get(0));
        // An empty table shows that the apply row was removed once it had been sent successfully.
        assertEquals(0, queued());
        String applicationId = column(BJProvider.URI_JOB_APPLICATIONS, "applicationId", "jobId=?", "20007");
        assertNotNull(applicationId);

        // The job's questions are stored with the application; one of its three is answered.
        ContentValues answer = new ContentValues();
        answer.put("attributeId", 1012);
        answer.put("value", "{\"id\":1,\"value\":\"Yes\",\"has\":true}");
        context.getContentResolver().insert(BJProvider.URI_ATTRIBUTES_ANSWER, answer);
        // JOB_POST_ID selects which job's stored questions are answered, here the job just applied
        // to.
        run(AppSyncService.ACTION_ANSWER_QUESTIONS, 1, AppSyncService.JOB_POST_ID, "20007");
        assertEquals(AppSyncService.RESULT_CODE_SUCCESS, (int) codes.get(1));
        // Reads back the score stored for the application after the answer call has succeeded.
        assertEquals("33", column(BJProvider.URI_JOB_APPLICATIONS, "applicantScore", "jobId=?", "20007"));

        // The withdraw URL comes from the application's stored actions JSON under the key
        // withdrawn, so the queued status row uses the backend's own link.
        String withdrawUrl = new JSONObject(column(BJProvider.URI_JOB_APPLICATIONS, "actions", "jobId=?", "20007"))
                .getString("withdrawn");
        queue(101, new JSONObject().put("application_id", applicationId).put("status", "Withdrawn")
                .put("action_url", withdrawUrl).toString());
        run(AppSyncService.ACTION_UPDATE_STATUS, 1);
        assertEquals(AppSyncService.RESULT_CODE_SUCCESS, (int) codes.get(2));
        assertEquals(0, queued());
    }

    @Test
    public void refusedStatusChangeIsReported() {
        logIn("9876543210", "password123");
        PreferencesManager.set(context, "job_seeker_id", "5001");
        // The queued status is one the backend refuses; the row also has no action_url.
        queue(101, "{\"application_id\":\"30003\",\"status\":\"NoSuchStatus\"}");
        run(AppSyncService.ACTION_UPDATE_STATUS, 1);
        // A refusal is reported through the receiver's code as FAIL rather than being left silent.
        assertEquals(AppSyncService.RESULT_CODE_FAIL, (int) codes.get(0));
    }

    @Test
    public void queuedProfileUpdateAndPhotoReachTheBackend() throws Exception {
        logIn("9876543210", "password123");
        PreferencesManager.set(context, "job_seeker_id", "5001");
        PreferencesManager.set(context, "USER_ID", "101");
        // The profile payload is nested under user, and the test then reads aboutMe back from the
        // users table's about_me column.
        queue(102, "{\"user\":{\"aboutMe\":\"Ten years at the wheel\"}}");
        run(AppSyncService.ACTION_UPDATE_PROFILE, 1);
        assertEquals(AppSyncService.RESULT_CODE_SUCCESS, (int) codes.get(0));
        assertEquals("Ten years at the wheel", column(BJProvider.URI_USERS, "about_me", "job_seeker_id=?", "5001"));

        // A temporary file beginning with the PNG signature bytes is enough for the upload to go
        // through.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The photo row carries the file path under update_profile.
        queue(103, new JSONObject().put("update_profile", photo.getPath()).toString());
        run(AppSyncService.ACTION_UPLOAD_USER_PHOTO, 1);
        assertEquals(AppSyncService.RESULT_CODE_SUCCESS, (int) codes.get(1));
        // After the upload, profile_pic holds digits only, and the photo row has gone from the
        // queue as well.
        assertTrue(PreferencesManager.getString(context, "profile_pic").matches("\\d+"));
        assertEquals(0, queued());
    }

    @Test
    public void interviewListIsStoredRemindedAndAnnounced() {
        logIn("9876543210", "password123");
        PreferencesManager.set(context, "job_seeker_id", "5001");
        // Collects local broadcasts of ACTION_SYNC_COMPLETE, which is how this action reports
        // instead of through the receiver.
        List<Intent> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                announced.add(intent);
            }
        }, new IntentFilter(Constants.ACTION_SYNC_COMPLETE));
        // No reply is expected through the receiver; the test instead waits for the completion
        // broadcast.
        run(AppSyncService.ACTION_GET_INTERVIEW_LIST, 0);
        Host.await(() -> !announced.isEmpty());
        // Only the first 11 characters are compared, the date and the space after it, so the
        // stored time of day is free to vary.
        assertEquals("2030-01-15 ", column(BJProvider.URI_JOB_INTERVIEWS, "interview_date_time",
                "job_application_id=?", "30001").substring(0, 11));
        // Storing the list also starts InterviewSchedulerService with the schedule-multiple
        // action, to set up the reminders.
        Intent reminder = shadowOf(context).getNextStartedService();
        assertEquals(InterviewSchedulerService.ACTION_SCHEDULE_MULTIPLE_INTERVIEWS, reminder.getAction());
        assertFalse(announced.isEmpty());
    }
}
