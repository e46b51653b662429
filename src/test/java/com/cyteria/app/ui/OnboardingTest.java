/*
 * Robolectric tests that drive the onboarding and location screens in one process and check what
 * they save in preferences, the content provider and the backend that Host.backend() serves. Each
 * test starts with a reset backend and an empty KnownPlacesGeocoder list, and runs only after the
 * splash has produced the language screen's intent. The geocoder shadow names only the addresses a
 * test adds. A started screen's result never reaches its caller by itself, so the tests hand each
 * result back with handBack or receiveResult. In the end-to-end test a screen's result is handed
 * back only after that screen has finished.
 */
package com.cyteria.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.database.tables.DBUtils;
import com.cyteria.app.domain.interactor.LoginInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.LoginInteractorImpl;
import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.domain.repository.api.model.UserResponse;
import com.cyteria.app.domain.repository.api.model.experiments.models.AddressType;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.testing.Host;
import com.cyteria.app.testing.KnownPlacesGeocoder;
import com.cyteria.app.ui.activity.EducationActivity;
import com.cyteria.app.ui.activity.GenderActivity;
import com.cyteria.app.ui.activity.JobCategoryActivity;
import com.cyteria.app.ui.activity.JobListingActivity;
import com.cyteria.app.ui.activity.LanguageActivity;
import com.cyteria.app.ui.activity.LocationActivity;
import com.cyteria.app.ui.activity.LocationErrorActivity;
import com.cyteria.app.ui.activity.ProfileValidateActivity;
import com.cyteria.app.ui.activity.SearchPincodeActivity;
import com.cyteria.app.ui.activity.SplashActivity;
import com.cyteria.app.utils.CleverTabManager;
import com.cyteria.app.utils.PreferencesManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Issue 8: onboarding (location, gender, education, job categories) from the language screen's
 * "find a job", and picking a location (detected, through Places, by city and pincode).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KnownPlacesGeocoder.class)
public class OnboardingTest {

    /**
     * The Robolectric application for this test; preferences, the content resolver and the
     * location service are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp and used only by the first test, which builds the language screen from it.
     */
    private Intent languageScreen;

    @Before
    public void setUp() {
        // Resetting first means that profiles and codes from earlier tests are not seen by this
        // one.
        Host.backend().reset();
        // Emptied before the splash runs, so any geocoding finds nothing unless a test adds an
        // address.
        KnownPlacesGeocoder.ADDRESSES.clear();
        // The splash imports the pincodes and loads the base data, then opens the language screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The intent the splash started. It is kept, not launched, so a test can build the
        // language screen from it.
        languageScreen = Host.nextScreen();
    }

    /**
     * JUnit runs this even when the test fails, so a failed test cannot leave addresses behind.
     */
    @After
    public void forgetPlaces() {
        // The known places outlive the test in this sandbox: other test classes expect none.
        KnownPlacesGeocoder.ADDRESSES.clear();
    }

    // ---- the jobs ----

    @Test
    public void onboardingFromFindAJobStoresTheAnswersAndUpdatesTheProfile() throws Exception {
        // The analytics singleton keeps the first context it is given: start it on this test's, as
        // a new process would.
        CleverTabManager.mInstance = null;
        // setup() takes the screen through create, start and resume, and the screen starts
        // services as it does so.
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, languageScreen).setup().get();
        // Started services do not run unless the test runs them.
        Host.runStartedServices();
        // Waiting until the services' token is stored means that logIn below writes its own token
        // after it, and that token is the one kept.
        Host.await(() -> PreferencesManager.getString(app, "AccessToken") != null);
        // Kept so that the profile can be read back from the backend at the end.
        String token = logIn();
        language.findViewById(R.id.txt_find_a_job).performClick();
        // Find a job starts profile validation for a result. The request is kept so that
        // validation's result can be handed back to the language screen last.
        IntentForResult toValidate = next(language);
        ProfileValidateActivity validate = start(ProfileValidateActivity.class, toValidate.intent);

        // Location, picked through Places.
        IntentForResult toLocation = next(validate);
        LocationActivity location = start(LocationActivity.class, toLocation.intent);
        // The address has the same coordinates as the place, so the geocoder can name the pick.
        KnownPlacesGeocoder.ADDRESSES.add(address("Whitefield", "Bengaluru", "560066", 12.9698, 77.7500));
        pickPlace(location, new Place("Whitefield", "Whitefield, Bengaluru", new LatLng(12.9698, 77.75), null));
        location.findViewById(R.id.but_continue).performClick();
        // The location result goes to validation, which then starts gender for a result.
        handBack(validate, toLocation, location);

        IntentForResult toGender = next(validate);
        GenderActivity gender = start(GenderActivity.class, toGender.intent);
        gender.findViewById(R.id.female_layout).performClick();

        IntentForResult toEducation = next(gender);
        EducationActivity education = start(EducationActivity.class, toEducation.intent);
        // row() finds the option by its shown text, after forcing a layout.
        row((ViewGroup) education.findViewById(R.id.group), "Bachelors and above").performClick();

        IntentForResult toCategories = next(education);
        JobCategoryActivity categories = start(JobCategoryActivity.class, toCategories.intent);
        RecyclerView list = categories.findViewById(R.id.category_list);
        // Two taps, so two categories are counted and flagged later.
        row(list, "Cook").performClick();
        row(list, "Security Guard").performClick();
        categories.findViewById(R.id.button_category_continue).performClick();
        // The analytics event text must carry the category ids, plus the user and profile ids that
        // logIn stored, and must not carry a job post id.
        String selected = Host.lastEvent("Selected Category");
        assertTrue(selected, selected.contains("category_id=") && !selected.contains("job_post_id"));
        assertTrue(selected, selected.contains("user_id=101") && selected.contains("profile_id=5001"));

        // Results go back innermost first. handBack asserts that the callee is finishing, and
        // education, gender and validation each finish only once their own callee's result has
        // arrived.
        handBack(education, toCategories, categories);
        handBack(gender, toEducation, education);
        handBack(validate, toGender, gender);
        // Validation sends the profile through the services started here, and finishes only when
        // they are done.
        Host.runStartedServices();
        Host.await(validate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());

        assertEquals(2, PreferencesManager.getInt(app, "gender"));
        assertEquals("Bachelors and above", PreferencesManager.getString(app, "education"));
        assertEquals(2, PreferencesManager.getInt(app, "selected_category_count"));
        // The saved text joins the geocoded sublocality, the city and the pincode.
        assertEquals("Whitefield, Bengaluru, 560066", PreferencesManager.getString(app, "selected_loc_addr"));
        assertTrue(PreferencesManager.getBoolean(app, "is_profile_updated"));
        // Only rows flagged selected=1 in the job category table are counted. The two taps above
        // give 2.
        assertEquals(2, count(BJProvider.URI_JOB_CATEGORY, "selected=1"));
        assertTrue(DBUtils.getSelectedValue(app, "Gender").contains("Female"));

        // Read over HTTP with the token from logIn, so the values checked are the ones the backend
        // stored, not the local copy.
        JsonNode profile = storedProfile(token);
        assertEquals("Female", answer(profile, "profile", "Gender").path("value").asText());
        assertEquals("560066", answer(profile, "profile", "Location").path("postal_code").asText());
        JsonNode qualification = answer(profile, "qualifications", "Qualification");
        assertEquals(16, qualification.path("id").asInt());
        // Collects the options marked has=true in their stored order, with each value followed by
        // ';'.
        StringBuilder chosen = new StringBuilder();
        for (JsonNode option : answer(profile, "jobPreferences", "JobCategory")) {
            if (option.path("has").asBoolean()) {
                chosen.append(option.path("value").asText()).append(';');
            }
        }
        assertEquals("Cook;Security Guard;", chosen.toString());

        // The language screen then opens the job search.
        handBack(language, toValidate, validate);
        Intent search = shadowOf(language).getNextStartedActivity();
        assertEquals(JobListingActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(JobListingActivity.HOME_ACTION, search.getAction());
    }

    @Test
    public void detectedLocationIsNamedConfirmedAndSaved() {
        // Granting the permission and giving GPS a last known fix lets the screen detect a place
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setLocationFix(12.9352, 77.6245);
        // A known address at exactly the fix's coordinates, which the geocoder returns for this
        // fix.
        KnownPlacesGeocoder.ADDRESSES.add(address("Koramangala", "Bengaluru", "560034", 12.9352, 77.6245));
        LocationActivity location = start(LocationActivity.class, new Intent(app, LocationActivity.class));
        lookUpAddress();

        // The confirm dialog's text uses the sub-admin area, while the saved text checked below
        // uses the city.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Koramangala, Bangalore Urban, 560034",
                ((TextView) confirm.findViewById(R.id.location_text)).getText().toString());
        confirm.findViewById(R.id.confirm_btn).performClick();

        assertChosen(location, "Koramangala, Bengaluru, 560034", "560034", 12.9352f);
        assertTrue(DBUtils.getSelectedValue(app, "Location").contains("Koramangala"));
    }

    @Test
    public void placePickedThroughAutocompleteIsSavedWithItsViewport() {
        // Started with a plain intent and no caller; its result is read straight from its shadow.
        LocationActivity location = start(LocationActivity.class, new Intent(app, LocationActivity.class));
        // A place the geocoder cannot name shows by its name alone, with nothing of the one before.
        KnownPlacesGeocoder.ADDRESSES.add(address("Whitefield", "Bengaluru", "560066", 12.9698, 77.7500));
        pickPlace(location, new Place("Whitefield", "Whitefield, Bengaluru", new LatLng(12.9698, 77.75), null));
        KnownPlacesGeocoder.ADDRESSES.clear();
        pickPlace(location, new Place("Hebbal", "Hebbal, Bengaluru", new LatLng(13.0358, 77.597), null));
        assertEquals("Hebbal", ((TextView) location.findViewById(R.id.enter_location_txt)).getText().toString());

        KnownPlacesGeocoder.ADDRESSES.add(address("Indiranagar", "Bengaluru", "560038", 12.9719, 77.6412));
        // The place carries a viewport this time, running south-west (12.95, 77.62) to north-east
        // (12.99, 77.66).
        pickPlace(location, new Place("Indiranagar", "Indiranagar, Bengaluru", new LatLng(12.9719, 77.6412),
                new LatLngBounds(new LatLng(12.95, 77.62), new LatLng(12.99, 77.66))));
        assertEquals("Indiranagar, Bangalore Urban, 560038",
                ((TextView) location.findViewById(R.id.enter_location_txt)).getText().toString());
        location.findViewById(R.id.but_continue).performClick();

        assertChosen(location, "Indiranagar, Bengaluru, 560038", "560038", 12.9719f);
        // Each bound is saved as a string: the bottom-right latitude takes the south-west latitude
        // 12.95, and the top-left longitude takes the north-east longitude 77.66.
        assertEquals("12.95", PreferencesManager.getString(app, "selected_bottom_right_lat"));
        assertEquals("77.66", PreferencesManager.getString(app, "selected_top_left_long"));
    }

    @Test
    public void whenDetectionFindsNoAddressTheCityAndPincodeArePickedFromTheLocalTable() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No address is added here, so geocoding this fix finds nothing and the screen offers a
        // snackbar action.
        setLocationFix(12.97, 77.64);
        LocationActivity location = start(LocationActivity.class, new Intent(app, LocationActivity.class));
        lookUpAddress();
        // The snackbar action opens the city list for a result.
        location.findViewById(R.id.snackbar_action).performClick();

        IntentForResult toCities = next(location);
        LocationErrorActivity cities = start(LocationErrorActivity.class, toCities.intent);
        row((RecyclerView) cities.findViewById(R.id.city_list), "Bengaluru").performClick();
        IntentForResult toPincodes = next(cities);
        SearchPincodeActivity pincodes = start(SearchPincodeActivity.class, toPincodes.intent);
        ((TextView) pincodes.findViewById(R.id.search_pincode_text)).setText("Indira");
        RecyclerView list = pincodes.findViewById(R.id.pin_code_list);
        // Waits until the loader has finished and the filter has left exactly one row.
        Host.await(() -> !pincodes.getSupportLoaderManager().hasRunningLoaders() && list.getAdapter().getItemCount() == 1);
        row(list, "Indiranagar").performClick();

        // Handed back innermost first, pincodes to cities and then cities to location, the same
        // order as in the first test.
        handBack(cities, toPincodes, pincodes);
        handBack(location, toCities, cities);
        assertEquals("Indiranagar, Bengaluru, 560038",
                ((TextView) location.findViewById(R.id.enter_location_txt)).getText().toString());
        location.findViewById(R.id.but_continue).performClick();
        // The saved latitude is 12.9719, not the fix's 12.97: the two differ by 0.0019, which is
        // far beyond the 0.0001 tolerance, so the value comes from the row picked rather than from
        // the fix.
        assertChosen(location, "Indiranagar, Bengaluru, 560038", "560038", 12.9719f);
    }

    // ---- rules and error paths ----

    @Test
    public void deniedLocationPermissionFetchesNothingAndSaysSo() {
        LocationActivity location = start(LocationActivity.class, new Intent(app, LocationActivity.class));
        // The request code the screen used to ask for the permission, reused so the denial reaches
        // the screen's own branch.
        int request = shadowOf(location).getLastRequestedPermission().requestCode;
        location.onRequestPermissionsResult(request, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        Host.await(() -> true);
        assertEquals(app.getString(R.string.txt_toast_permission_denied), ShadowToast.getTextOfLatestToast());
        // No service was started, so nothing was fetched.
        assertNull(shadowOf(app).getNextStartedService());

        // Continuing without a place is refused.
        location.findViewById(R.id.but_continue).performClick();
        // The field was never filled, so Continue is refused with a toast and the screen does not
        // finish.
        assertEquals(app.getString(R.string.please_select_home_location), ShadowToast.getTextOfLatestToast());
        assertFalse(location.isFinishing());
    }

    @Test
    public void continuingWithNoCategoryChosenShowsTheErrorAndStays() {
        // Started alone, with nothing selected and no caller.
        JobCategoryActivity categories = start(JobCategoryActivity.class, new Intent(app, JobCategoryActivity.class));
        categories.findViewById(R.id.button_category_continue).performClick();
        assertEquals(app.getString(R.string.error_category_selection), ShadowToast.getTextOfLatestToast());
        assertFalse(categories.isFinishing());
        // Still -1, which is what the preference reads when no count has been stored.
        assertEquals(-1, PreferencesManager.getInt(app, "selected_category_count"));
    }

    @Test
    public void withoutALoggedInUserTheProfileIsOnlyMarkedUpdatedAndBackFromGenderReturnsToLocation() {
        // No logIn call here. The profile update action runs with no user id stored.
        ProfileValidateActivity validate = start(ProfileValidateActivity.class, new Intent(app, ProfileValidateActivity.class)
                .setAction(ProfileValidateActivity.ACTION_PROFILE_UPDATE));
        IntentForResult toLocation = next(validate);
        // Location is answered OK with no data, without running the location screen at all.
        shadowOf(validate).receiveResult(toLocation.intent, Activity.RESULT_OK, null);
        IntentForResult toGender = next(validate);
        assertEquals(GenderActivity.class.getName(), toGender.intent.getComponent().getClassName());

        // Cancelling gender sends validation back to location rather than ending the flow.
        shadowOf(validate).receiveResult(toGender.intent, Activity.RESULT_CANCELED, null);
        IntentForResult backToLocation = next(validate);
        assertEquals(LocationActivity.class.getName(), backToLocation.intent.getComponent().getClassName());
        shadowOf(validate).receiveResult(backToLocation.intent, Activity.RESULT_OK, null);

        // The screen that follows location is answered OK, which lets validation finish.
        shadowOf(validate).receiveResult(next(validate).intent, Activity.RESULT_OK, null);
        assertTrue(validate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
        assertTrue(PreferencesManager.getBoolean(app, "is_profile_updated"));
        // Nothing is started and nothing is queued in the sync table, so no profile is sent.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, count(BJProvider.URI_SYNC_DATA, null));
    }

    // ---- helpers ----

    private static <T extends FragmentActivity> T start(Class<T> type, Intent intent) {
        // Builds the screen through resume, then waits until none of its support loaders is
        // running, so its lists hold their data before a test touches them.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.await(() -> !activity.getSupportLoaderManager().hasRunningLoaders());
        return activity;
    }

    private static IntentForResult next(Activity activity) {
        // Shadow activities keep started intents in a queue; each call removes the oldest one
        // started for a result.
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no screen started", next);
        return next;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void handBack(Activity caller, IntentForResult started, Activity callee) {
        // Passes on the callee's own result code and data, so the caller sees what the callee set,
        // including cancellation.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** The row of a list that shows that text, after a layout pass. */
    private static View row(ViewGroup list, String text) {
        // An exact 1080 by 6000 measure and layout makes a RecyclerView create its row views; rows
        // beyond that height would not exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        // Only direct children are checked. The first child that shows the text anywhere inside it
        // is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Checks recursively for a TextView, EditText included, whose whole text equals the given
     * text; a partial match does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the place field and lets the autocomplete stand-in hand back that place. */
    private static void pickPlace(LocationActivity location, Place place) {
        // Tapping the place field starts the Places autocomplete for a result. That request is
        // answered OK here with the place as its extra, as the real picker would do.
        location.findViewById(R.id.pick_location_layout).performClick();
        IntentForResult autocomplete = next(location);
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, autocomplete.intent.getAction());
        shadowOf(location).receiveResult(autocomplete.intent, Activity.RESULT_OK,
                new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE, place));
    }

    /**
     * Sets the GPS provider's last known location, with the provider switched on and the fix
     * time-stamped now.
     */
    private void setLocationFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Waits for the screen to ask the address service, runs it and lets its answer arrive. */
    private void lookUpAddress() {
        // The screen starts the address lookup service only after it has a fix, so this waits for
        // the start, runs the service and then waits again.
        Host.await(() -> shadowOf(app).peekNextStartedService() != null);
        Host.runStartedServices();
        Host.await(() -> true);
    }

    /**
     * Builds a complete address with fixed region and country fields, so the only values that
     * differ between places are the sublocality, the city, the pincode and the coordinates.
     */
    private static Address address(String subLocality, String city, String pincode, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setSubLocality(subLocality);
        address.setLocality(city);
        address.setSubAdminArea("Bangalore Urban");
        address.setAdminArea("Karnataka");
        address.setPostalCode(pincode);
        address.setCountryName("India");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /** The place the screen hands back and saves for the search. */
    private void assertChosen(LocationActivity location, String text, String pincode, float latitude) {
        assertTrue(location.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        // The result carries the chosen place as a parcelable under "location-city".
        AddressType chosen = shadowOf(location).getResultIntent().getParcelableExtra("location-city");
        assertEquals(pincode, chosen.getPostal_code());
        assertEquals(text, PreferencesManager.getString(app, "selected_loc_addr"));
        assertEquals(pincode, PreferencesManager.getString(app, "search_pincode"));
        // The latitude is stored as a string and parsed to a float, so it is compared within
        // 0.0001.
        assertEquals(latitude, Float.parseFloat(PreferencesManager.getString(app, "selected_loc_lat")), 0.0001f);
    }

    private int count(android.net.Uri uri, String selection) {
        // try-with-resources closes the cursor. A null selection counts every row in the table.
        try (Cursor rows = app.getContentResolver().query(uri, null, selection, null, null)) {
            return rows.getCount();
        }
    }

    /** Logs the demo job seeker in and keeps what the login screen and its profile load keep. */
    private String logIn() {
        // The Reply records which callback method was called, and with what arguments.
        Host.Reply<LoginInteractor.ResponseCallback> login = new Host.Reply<>(LoginInteractor.ResponseCallback.class);
        new LoginInteractorImpl().execute("9876543210", "password123", new AuthenticationAPIRepository(), login.callback);
        // await returns the name of the callback method that was called.
        assertEquals("OnLoginSuccess", login.await());
        // Argument 1 of the success callback holds the response headers, which carry both tokens;
        // argument 2 holds the user.
        Headers headers = (Headers) login.arg(1);
        PreferencesManager.set(app, "AccessToken", headers.get("Access-Token"));
        PreferencesManager.set(app, "RefreshToken", headers.get("Refresh-Token"));
        PreferencesManager.set(app, "USER_ID", ((UserResponse) login.arg(2)).getUserID());
        // The seeker id is fixed, and matches the profile_id that the analytics event must carry.
        PreferencesManager.set(app, "job_seeker_id", "5001");
        return headers.get("Access-Token");
    }

    /** The job seeker's profile as the stand-in stores it (GET v2/jobseekers). */
    private static JsonNode storedProfile(String token) throws Exception {
        // Sent with the same consumer key and the same Authorization token the app uses.
        Request request = new Request.Builder().url(Host.backend().baseUrl() + "v2/jobseekers")
                .header("Consumer-Key", APIUtils.CONSUMER_KEY).header("Authorization", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
            return new ObjectMapper().readTree(response.body().string());
        }
    }

    /**
     * Returns the "value" of the first answer in the group whose attributeName matches, or fails
     * if there is none.
     */
    private static JsonNode answer(JsonNode profile, String group, String name) {
        for (JsonNode answer : profile.path(group)) {
            if (name.equals(answer.path("attributeName").asText())) {
                return answer.path("value");
            }
        }
        throw new AssertionError("no " + name + " in " + group);
    }
}
