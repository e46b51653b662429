/*
 * Starts the app's background IntentServices directly and checks what each one leaves behind. For
 * push tokens, that is the registration recorded by the backend and the sent flag in default
 * shared preferences. For interviews, it is the alarms in the shadow AlarmManager and the
 * notification an alarm posts. For location, it is the address bundle sent to a ResultReceiver.
 * Each service is built, created and handled on the test thread, and Host.await waits for work
 * that finishes later. The token tests call logIn first, so the registration request carries a
 * valid access token.
 */
package com.cyteria.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;

import com.cyteria.app.domain.interactor.LoginInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.LoginInteractorImpl;
import com.cyteria.app.domain.repository.api.model.experiments.models.AddressType;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.service.model.ScheduleInterview;
import com.cyteria.app.testing.Host;
import com.cyteria.app.testing.Host.Reply;
import com.cyteria.app.testing.KnownPlacesGeocoder;
import com.cyteria.app.ui.fcm.QuickstartPreferences;
import com.cyteria.app.ui.fcm.RegistrationIntentService;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;
import com.cyteria.stubs.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Headers;

/**
 * The services that run without a screen: push token registration, interview reminders and the
 * address lookup, each started with the intent the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * The push token reaches the service only through the TOKEN extra.
     */
    private void registerToken(String token) {
        Robolectric.buildIntentService(RegistrationIntentService.class,
                new Intent(context, RegistrationIntentService.class).putExtra("TOKEN", token)).create().handleIntent();
    }

    /** Logs the demo seeker in at the stand-in and stores its access token, as the app does. */
    private void logIn() {
        Reply<LoginInteractor.ResponseCallback> login = new Reply<>(LoginInteractor.ResponseCallback.class);
        new LoginInteractorImpl().execute("9876543210", "password123", new AuthenticationAPIRepository(), login.callback);
        login.await();
        // Only the access token is stored; the token tests need nothing more.
        PreferencesManager.set(context, "AccessToken", ((Headers) login.arg(1)).get("Access-Token"));
    }

    @Test
    public void pushTokenIsSentOnceForTheSameToken() {
        Backend backend = Host.backend();
        logIn();
        PreferencesManager.set(context, "USER_ID", "101");

        registerToken("device-token-1");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Waits for both the backend's record for user 101 and the sent flag, since neither is in
        // place when handleIntent returns.
        Host.await(() -> "device-token-1".equals(backend.pushRegistration(101))
                && prefs.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));

        // The same token again sends nothing: without a user id a send would fail at once and mark
        // the token unsent.
        PreferencesManager.set(context, "USER_ID", (String) null);
        registerToken("device-token-1");
        assertTrue(prefs.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));

        // A new token is sent.
        PreferencesManager.set(context, "USER_ID", "101");
        registerToken("device-token-2");
        Host.await(() -> "device-token-2".equals(backend.pushRegistration(101)));
    }

    @Test
    public void aRefusedPushTokenIsMarkedUnsentAndSentAgainNextTime() {
        Backend backend = Host.backend();
        // This class has no per-test setup, so the test resets the backend itself to start with no
        // registration recorded.
        backend.reset();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag starts as true so that the test can see the refused request turn it false.
        prefs.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        // A token the backend does not accept, so the registration is refused.
        PreferencesManager.set(context, "AccessToken", "expired-token");
        PreferencesManager.set(context, "USER_ID", "101");
        registerToken("device-token-1");
        Host.await(() -> !prefs.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true));

        // After a real login, the same token is sent again because the flag is now false.
        logIn();
        registerToken("device-token-1");
        Host.await(() -> "device-token-1".equals(backend.pushRegistration(101))
                && prefs.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
    }

    /**
     * Builds the smallest interview the scheduler uses here: an application id, an employer name
     * and a start time in milliseconds.
     */
    private static ScheduleInterview interview(String applicationId, long at) {
        ScheduleInterview interview = new ScheduleInterview();
        interview.setJobApplicationId(applicationId);
        interview.setEmployerName("Sharma Logistics");
        interview.setMilliSecond(at);
        return interview;
    }

    private void schedule(Intent intent) {
        Robolectric.buildIntentService(InterviewSchedulerService.class, intent).create().handleIntent();
    }

    @Test
    public void interviewRemindersAreScheduledCancelledAndShown() {
        // Two days ahead: 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms.
        long inTwoDays = System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000L;
        ArrayList<ScheduleInterview> interviews = new ArrayList<>();
        interviews.add(interview("30001", inTwoDays));
        // One second later, so the two alarms have different trigger times.
        interviews.add(interview("30009", inTwoDays + 1000));
        schedule(new Intent(context, InterviewSchedulerService.class)
                .setAction(InterviewSchedulerService.ACTION_SCHEDULE_MULTIPLE_INTERVIEWS)
                .putParcelableArrayListExtra("SCHEDULE_INTERVIEW", interviews));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());

        // A cancel needs only the application id, so the time is left at 0.
        schedule(new Intent(context, InterviewSchedulerService.class)
                .setAction(InterviewSchedulerService.ACTION_CANCEL_INTERVIEW)
                .putExtra("SCHEDULE_INTERVIEW", interview("30009", 0)));
        // Only the alarm for application 30001 should remain; its trigger time is inTwoDays minus
        // 3,600,000 ms.
        List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        // One hour before the interview.
        assertEquals(inTwoDays - 60 * 60 * 1000L, left.get(0).triggerAtTime);

        // Fires the remaining alarm by handling its saved intent, just as the alarm would deliver
        // it.
        schedule(shadowOf(left.get(0).operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the application id as its tag and INTERVIEW_REMINDER as
        // its id.
        Notification reminder = shadowOf(notifications).getNotification("30001", Constants.NotificationTypes.INTERVIEW_REMINDER);
        assertEquals("Your interview with Sharma Logistics starts in an hour",
                reminder.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the reminder opens SplashActivity.
        assertEquals("com.cyteria.app.ui.activity.SplashActivity",
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Returns the bundle of the first result the service sends to the receiver.
     */
    private Bundle lookUp(Location location) {
        List<Bundle> results = new ArrayList<>();
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultData);
            }
        };
        Robolectric.buildIntentService(FetchLocationAddressIntentService.class,
                new Intent(context, FetchLocationAddressIntentService.class)
                        .putExtra(Constants.Location.RECEIVER, receiver)
                        .putExtra(Constants.Location.LOCATION_DATA_EXTRA, location)).create().handleIntent();
        Host.await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    @Config(shadows = KnownPlacesGeocoder.class)
    public void detectedLocationIsNamedByTheGeocoder() {
        Location location = new Location("gps");
        location.setLatitude(12.9719);
        location.setLongitude(77.6412);
        // With no known addresses, the result carries no address.
        assertNull(lookUp(location).getParcelable(Constants.Location.RESULT_DATA_ADDRESS));

        Address address = new Address(Locale.getDefault());
        address.setLocality("Bengaluru");
        address.setSubLocality("Indiranagar");
        address.setPostalCode("560038");
        address.setAdminArea("Karnataka");
        address.setCountryName("India");
        address.setAddressLine(0, "100 Feet Road, Indiranagar, Bengaluru");
        // Adds the address to the shadow geocoder's list, so the same location now resolves to it.
        KnownPlacesGeocoder.ADDRESSES.add(address);
        AddressType found = lookUp(location).getParcelable(Constants.Location.RESULT_DATA_ADDRESS);
        assertEquals("Indiranagar", found.getSublocality_level_1());
        assertEquals("560038", found.getPostal_code());
        // The longitude comes back as a float, so it is compared within 0.0001.
        assertEquals(77.6412f, found.getLocation().getLon(), 0.0001f);
    }
}
