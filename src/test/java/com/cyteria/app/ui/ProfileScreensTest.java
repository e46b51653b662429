/*
 * Robolectric tests that log the demo job seeker in against the backend from Host.backend(), sync
 * its attributes and details into the local database, open the profile screen, and edit one
 * section through its views or dialogs. Saving queues the update in the sync table, and
 * Host.runStartedServices sends it. awaitSaved repeats both steps until the screen's result is OK
 * and the queue is empty, and the test then reads the stored profile back over HTTP. Dialog
 * fragments are found by type once their view exists; date and category pickers are driven through
 * their own fragments. The backend, the known places and the default time zone are shared by the
 * JVM, so each test restores them afterwards.
 */
package com.cyteria.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.interactor.LoginInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.LoginInteractorImpl;
import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.service.ServiceResultReceiver;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.testing.Host;
import com.cyteria.app.testing.Host.Reply;
import com.cyteria.app.testing.KnownPlacesGeocoder;
import com.cyteria.app.ui.activity.LocationActivity;
import com.cyteria.app.ui.activity.UserProfileActivity;
import com.cyteria.app.ui.dialog.AboutUserDialogFragment;
import com.cyteria.app.ui.dialog.EducationDialogFragment;
import com.cyteria.app.ui.dialog.EducationOptionDialogFragment;
import com.cyteria.app.ui.dialog.JobPreferenceCategoryDialogFragment;
import com.cyteria.app.ui.dialog.LanguageDialogFragment;
import com.cyteria.app.ui.dialog.VerifyOTPDialogFragment;
import com.cyteria.app.ui.dialog.WorkExperienceDialogFragment;
import com.cyteria.app.utils.PreferencesManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Edit profile (ui.md 7.1 job 17): the demo job seeker opens the profile as the drawer header
 * does, edits a section through its screen or dialog and saves; what the stand-in then stores is
 * read back through GET v2/jobseekers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /**
     * The Robolectric application; preferences, the content resolver and system services are all
     * reached through it.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The default zone as it was before the test, read at construction so that a test which
     * changes the zone can have it restored.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Kept so a test can pause, stop and restart the same screen. It is replaced on each
     * openProfile.
     */
    private ActivityController<UserProfileActivity> controller;
    /**
     * The profile screen that entry, dialog, save and the other helpers act on.
     */
    private UserProfileActivity screen;

    @Before
    public void logInAsTheDemoSeeker() {
        Host.backend().reset();
        // The Reply records which login callback was called, and with what arguments.
        Reply<LoginInteractor.ResponseCallback> login = new Reply<>(LoginInteractor.ResponseCallback.class);
        new LoginInteractorImpl().execute("9876543210", "password123", new AuthenticationAPIRepository(), login.callback);
        assertEquals("OnLoginSuccess", login.await());
        // Argument 1 of the success callback holds the headers, which carry both tokens.
        PreferencesManager.set(context, "AccessToken", ((Headers) login.arg(1)).get("Access-Token"));
        PreferencesManager.set(context, "RefreshToken", ((Headers) login.arg(1)).get("Refresh-Token"));
        // The user id is set directly here rather than read from the login reply; stored() queries
        // the backend with this same id.
        PreferencesManager.set(context, "USER_ID", "101");
        PreferencesManager.set(context, "job_seeker_id", "5001");
        // Attributes are synced first and user details second. Each run waits for its first reply
        // before the next one starts.
        runService(AppSyncService.ACTION_SYNC_ATTRIBUTES);
        runService(AppSyncService.ACTION_GET_USER_DETAILS);
    }

    /** The stand-in, the known places and the time zone are shared by the test JVM: leave them as found. */
    @After
    public void leaveTheStandInSeeded() {
        // Reset after the test as well as before it, so that other test classes find the backend
        // seeded.
        Host.backend().reset();
        KnownPlacesGeocoder.ADDRESSES.clear();
        TimeZone.setDefault(zone);
    }

    @Test
    @Config(shadows = KnownPlacesGeocoder.class)
    public void basicInfoIsSavedWithAddressFromTheLocationScreenAndLanguagesFromTheDialog() throws Exception {
        ZoneId india = ZoneId.of("Asia/Kolkata");
        // Setting the default zone makes the picker's local date and the sent instant use India
        // time, which the check below relies on.
        TimeZone.setDefault(TimeZone.getTimeZone(india));
        openProfile();
        ((EditText) screen.findViewById(R.id.p_txt_user_name)).setText("Ravi Shankar");
        entry(R.id.p_email).setText("ravi.shankar@example.com");
        screen.findViewById(R.id.p_age).performClick();
        // The age field shows whole years from the picked date up to today, so a birthday not yet
        // reached this year counts one year less.
        pickDate(1990, Calendar.MAY, 14);
        assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 5, 14), LocalDate.now()).getYears()),
                entry(R.id.p_age).getText().toString());

        // Tapping the address field starts the location screen for a result.
        // chooseOnTheLocationScreen plays that screen.
        screen.findViewById(R.id.p_address).findViewById(R.id.p_multi_line_edit_text).performClick();
        chooseOnTheLocationScreen(12.9352, 77.6245, "Koramangala", "560034");
        // The field shows the sub-admin area; the saved value checked below keeps the sublocality.
        assertEquals("Koramangala, Bangalore Urban, 560034",
                ((TextView) screen.findViewById(R.id.p_multi_line_edit_text)).getText().toString());

        screen.findViewById(R.id.p_langauges).performClick();
        LanguageDialogFragment languages = dialog(LanguageDialogFragment.class);
        ListView list = languages.getView().findViewById(R.id.list);
        // Unticks item 1 and ticks item 3, with item 0 still ticked, so three languages are shown,
        // joined with " , ".
        list.setItemChecked(1, false);
        list.setItemChecked(3, true);
        languages.getView().findViewById(R.id.action_home).performClick();
        assertEquals("English , Kannada , Tamil", entry(R.id.p_langauges).getText().toString());

        save();
        // After saving, the screen reloads the field as a plain comma list, so this waits until
        // the " , " separators are gone.
        Host.await(() -> !entry(R.id.p_langauges).getText().toString().contains(" , "));
        assertEquals("English,Kannada,Tamil", entry(R.id.p_langauges).getText().toString());
        JsonNode user = stored().path("user");
        assertEquals("Ravi Shankar", user.at("/name/firstName").asText());
        assertEquals("ravi.shankar@example.com", contact(user, 4).path("value").asText());
        // The birth date goes out as the instant picked: 14 May 1990 at this time of day in India.
        ZonedDateTime picked = Instant.parse(user.path("dateOfBirth").asText()).atZone(india);
        assertEquals(LocalDate.of(1990, 5, 14), picked.toLocalDate());
        // The sent time of day must lie within 10 minutes of now in India. A gap over 1430 minutes
        // (1440 - 10) is accepted as well, covering midnight: picked at 23:58 with the check at
        // 00:03 gives a gap of 1435 minutes.
        long minutesOff = Duration.between(picked.toLocalTime(), LocalTime.now(india)).abs().toMinutes();
        assertTrue(minutesOff < 10 || minutesOff > 1430);
        JsonNode address = answer("profile", "Location").path("value");
        assertEquals("Koramangala", address.path("sublocality_level_1").asText());
        assertEquals("560034", address.path("postal_code").asText());
        assertEquals(12.9352, address.at("/location/lat").asDouble(), 0.0001);
        // The spoken-language answer keeps every option, each with its own has flag, in list
        // order.
        JsonNode spoken = answer("profile", "SpokenLanguages").path("value");
        assertTrue(spoken.get(0).path("has").asBoolean());
        assertFalse(spoken.get(1).path("has").asBoolean());
        assertTrue(spoken.get(3).path("has").asBoolean());
    }

    @Test
    public void aNameKeptInTwoPartsShowsWholeAndIsSavedWhole() throws Exception {
        // Another client kept the name as first and last name, which the profile API allows.
        Request twoParts = new Request.Builder().url(Host.backend().baseUrl() + "v2/jobseekers/5001")
                .header("Consumer-Key", APIUtils.CONSUMER_KEY)
                .header("Authorization", PreferencesManager.getString(context, "AccessToken"))
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"user\":{\"name\":{\"firstName\":\"Ravi\",\"lastName\":\"Kumar\"}}}"))
                .build();
        try (Response response = new OkHttpClient().newCall(twoParts).execute()) {
            assertEquals(200, response.code());
        }
        // Re-syncs the details, so the local copy holds the two-part name before the screen opens.
        runService(AppSyncService.ACTION_GET_USER_DETAILS);
        openProfile();
        assertEquals("Ravi Kumar", ((EditText) screen.findViewById(R.id.p_txt_user_name)).getText().toString());

        save();
        JsonNode name = stored().at("/user/name");
        assertEquals("Ravi Kumar", name.path("firstName").asText());
        // The whole name goes out in firstName, and lastName is sent empty.
        assertEquals("", name.path("lastName").asText());
    }

    @Test
    public void invalidEmailAndAgeOutside18To80AreRefusedAndNothingIsSent() throws Exception {
        openProfile();
        // Nothing follows the "@", which is enough for the email check to fail.
        entry(R.id.p_email).setText("ravi.kumar@");
        screen.findViewById(R.id.btn_save_changes).performClick();
        assertEquals(screen.getString(R.string.error_email_invalid), entry(R.id.p_email).getError().toString());

        entry(R.id.p_email).setText("ravi.kumar@example.com");
        // Exactly 17 years before today, which is under the 18-year minimum.
        Calendar seventeen = Calendar.getInstance();
        seventeen.add(Calendar.YEAR, -17);
        screen.findViewById(R.id.p_age).performClick();
        pickDate(seventeen.get(Calendar.YEAR), seventeen.get(Calendar.MONTH), seventeen.get(Calendar.DAY_OF_MONTH));
        screen.findViewById(R.id.btn_save_changes).performClick();
        assertEquals(screen.getString(R.string.error_invalid_age), entry(R.id.p_age).getError().toString());

        screen.findViewById(R.id.p_age).performClick();
        // A birth date this early makes the age over 80, past the other end of the allowed range.
        pickDate(1940, Calendar.JANUARY, 1);
        screen.findViewById(R.id.btn_save_changes).performClick();
        assertEquals(screen.getString(R.string.error_invalid_age), entry(R.id.p_age).getError().toString());

        // Services are run and the looper idled anyway. An empty queue, a result that was never OK
        // and the seeded birth date still stored show that nothing was sent.
        Host.runStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, queued());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("1994-06-15T00:00:00.000Z", stored().at("/user/dateOfBirth").asText());
    }

    @Test
    public void pickedPhotoIsCroppedShownAndUploadedAndItsPictureIdStored() throws Exception {
        // Mounted external storage and the write permission are what the photo step needs here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openProfile();
        screen.findViewById(R.id.p_profile_image).performClick();
        // Item 1 of the photo choice opens the gallery through ACTION_GET_CONTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Writes a 300 by 200 PNG into the cache and returns its file Uri as the picked image.
        File picked = new File(context.getCacheDir(), "gallery.png");
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The picked image goes to the crop library's screen for a result.
        ShadowActivity.IntentForResult cropping = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropping.intent.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
        // Done does nothing until the crop area is ready, which is when the screen's wait dialog goes.
        Dialog preparing = ShadowDialog.getLatestDialog();
        Host.await(() -> !preparing.isShowing());
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        Host.await(crop::isFinishing);
        Intent cropped = shadowOf(crop).getResultIntent();
        // A finished crop puts its output Uri in the result, which the profile screen then shows.
        assertNotNull(Crop.getOutput(cropped));
        shadowOf(screen).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), cropped);
        assertNotNull(((ImageView) screen.findViewById(R.id.p_profile_image)).getDrawable());
        // Opening the photo choice again and cancelling it keeps the cropped photo for the upload.
        screen.findViewById(R.id.p_profile_image).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        save();
        String uploaded = answer("profile", "ProfilePic").at("/value/uploaded").asText();
        // The picture is stored as a relative image path, and the same path is kept in the
        // profile_pic preference.
        assertTrue(uploaded.startsWith("services/getimage.aspx?id="));
        assertEquals(uploaded, PreferencesManager.getString(context, "profile_pic"));
        Bitmap stored = BitmapFactory.decodeStream(get(uploaded).body().byteStream());
        // The 300 by 200 source comes back square, because the crop step sets equal sides.
        assertEquals(stored.getWidth(), stored.getHeight());

        // Reopened, the screen loads the saved photo from the stand-in, and keeps it when a pick is cancelled.
        openProfile();
        ImageView reloaded = screen.findViewById(R.id.p_profile_image);
        // The saved photo loads asynchronously, so this waits for a drawable.
        Host.await(() -> reloaded.getDrawable() != null);
        reloaded.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A cancelled gallery pick must leave the loaded photo in place, as the second wait
        // checks.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Host.await(() -> reloaded.getDrawable() != null);
    }

    @Test
    public void educationEntryIsDeletedAddedAndEditedThroughItsDialog() throws Exception {
        openProfile();
        ViewGroup rows = screen.findViewById(R.id.education_container);
        // The seeded profile has one education entry. The add button stays hidden while an entry
        // exists.
        Host.await(() -> rows.getChildCount() == 1);
        View add = screen.findViewById(R.id.p_add_education);
        assertEquals(View.GONE, add.getVisibility());

        rows.getChildAt(0).performClick();
        // Deleting the only entry empties the container and brings the add button back.
        dialog(EducationDialogFragment.class).getView().findViewById(R.id.button_delete_layout).performClick();
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        fillEducation("Diploma", "Government Polytechnic, Mysuru");
        assertEquals("Diploma", ((TextView) rows.getChildAt(0).findViewById(R.id.education_level)).getText().toString());

        // Editing an existing row replaces it in place, so the count stays at one.
        rows.getChildAt(0).performClick();
        fillEducation("10th Standard", "Kendriya Vidyalaya, Hebbal");
        assertEquals(1, rows.getChildCount());
        assertEquals("Kendriya Vidyalaya, Hebbal",
                ((TextView) rows.getChildAt(0).findViewById(R.id.institute_name)).getText().toString());

        save();
        JsonNode qualification = answer("qualifications", "Qualification").path("value");
        // The id sent is the one the picked level carries, together with its name and the school.
        assertEquals(10, qualification.path("id").asInt());
        assertEquals("10th Standard", qualification.path("name").asText());
        assertEquals("Kendriya Vidyalaya, Hebbal", qualification.path("institution").asText());
    }

    @Test
    public void workExperienceIsAddedEditedAndDeletedThroughItsDialog() throws Exception {
        openProfile();
        ViewGroup rows = screen.findViewById(R.id.p_experience_container);
        // Two entries added through the dialog, each as a current job; new rows are appended in
        // order.
        screen.findViewById(R.id.p_add_work_experience).performClick();
        fillWorkExperience("Driver", "Sharma Logistics", "15000");
        screen.findViewById(R.id.p_add_work_experience).performClick();
        fillWorkExperience("Cook", "Menon Residence", "12000");
        assertEquals(2, rows.getChildCount());

        // The first row is edited, and the second is then deleted.
        rows.getChildAt(0).performClick();
        fillWorkExperience("Security Guard", "Greenfield Tech Park", "17000");
        rows.getChildAt(1).performClick();
        dialog(WorkExperienceDialogFragment.class).getView().findViewById(R.id.button_delete_layout).performClick();
        assertEquals(1, rows.getChildCount());
        assertEquals("Security Guard", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("17000", ((TextView) rows.getChildAt(0).findViewById(R.id.salary)).getText().toString());
        // A row that is not the last goes; the row after it takes its place and is edited there.
        screen.findViewById(R.id.p_add_work_experience).performClick();
        fillWorkExperience("Cook", "Menon Residence", "12000");
        rows.getChildAt(0).performClick();
        dialog(WorkExperienceDialogFragment.class).getView().findViewById(R.id.button_delete_layout).performClick();
        rows.getChildAt(0).performClick();
        fillWorkExperience("Security Guard", "Greenfield Tech Park", "17000");
        assertEquals(1, rows.getChildCount());
        assertEquals("Security Guard", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());

        save();
        // Only the remaining entry is sent. Its salary is sent as a number, current is true, and
        // the start date is in the format the dialog writes.
        JsonNode entries = answer("experience", "WorkExperience").path("value");
        assertEquals(1, entries.size());
        assertEquals("Security Guard", entries.get(0).path("category").asText());
        assertEquals(17000, entries.get(0).path("salary").asInt());
        assertTrue(entries.get(0).path("current").asBoolean());
        assertEquals("Fri, 1 Mar 2019", entries.get(0).path("startDate").asText());
    }

    @Test
    public void aSavedProfileReopensWithItsNameWorkExperienceAndEducation() throws Exception {
        // The seeded name shows before any edit.
        openProfile();
        EditText name = screen.findViewById(R.id.p_txt_user_name);
        assertEquals("Ravi Kumar", name.getText().toString());
        screen.findViewById(R.id.p_add_work_experience).performClick();
        fillWorkExperience("Driver", "Sharma Logistics", "15000");
        screen.findViewById(R.id.p_add_work_experience).performClick();
        fillWorkExperience("Cook", "Menon Residence", "12000");
        ViewGroup education = screen.findViewById(R.id.education_container);
        // Waits for the seeded education row before editing it; clicking earlier would find no
        // child.
        Host.await(() -> education.getChildCount() == 1);
        education.getChildAt(0).performClick();
        fillEducation("Bachelors and above", "Bangalore University");
        save();
        assertEquals(16, answer("qualifications", "Qualification").at("/value/id").asInt());

        // A new screen built from scratch, so the checks below see only what was saved and
        // reloaded.
        openProfile();
        ViewGroup rows = screen.findViewById(R.id.p_experience_container);
        Host.await(() -> rows.getChildCount() == 2);
        assertEquals("Driver", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Row order follows the order of adding: the first row is the first entry, the second row
        // the second entry.
        assertEquals("12000", ((TextView) rows.getChildAt(1).findViewById(R.id.salary)).getText().toString());
        assertEquals("Ravi Kumar", ((EditText) screen.findViewById(R.id.p_txt_user_name)).getText().toString());
        ViewGroup shownEducation = screen.findViewById(R.id.education_container);
        Host.await(() -> shownEducation.getChildCount() == 1);
        assertEquals("Bachelors and above",
                ((TextView) shownEducation.getChildAt(0).findViewById(R.id.education_level)).getText().toString());
        // The phone number reads beside its Verified label, right of it at the row's end.
        View phone = screen.findViewById(R.id.p_phone_number);
        View verified = phone.findViewById(R.id.p_right_verified_icon);
        assertEquals(View.VISIBLE, verified.getVisibility());
        assertTrue(entry(R.id.p_phone_number).getRight() <= verified.getLeft());
        // The verified icon's right edge sits at the phone row's inner right edge, so the icon
        // ends the row.
        assertEquals(phone.getWidth() - phone.getPaddingRight(), verified.getRight());

        // Left for another app and returned to, the screen is handed its loaded profile again and
        // still shows and sends each entry once.
        Host.await(() -> ((TextView) screen.findViewById(R.id.p_multi_line_edit_text)).length() > 0);
        // Stops and restarts the same screen through its controller, which is how the screen is
        // handed its loaded profile again.
        controller.pause().stop();
        controller.restart().resume();
        // Both containers keep their counts, so nothing was added a second time.
        assertEquals(2, rows.getChildCount());
        assertEquals(1, shownEducation.getChildCount());
        save();
        // The category answer still has 26 entries, so a second load added no categories.
        assertEquals(26, answer("jobPreferences", "JobCategory").path("value").size());
    }

    @Test
    public void anEditedWorkExperienceKeepsItsYears() throws Exception {
        // An entry saved elsewhere with its years of experience.
        String entry = "{\"experience\":[{\"attributeId\":12,\"attributeName\":\"WorkExperience\",\"value\":[{"
                + "\"category\":\"Driver\",\"startDate\":\"Fri, 1 Mar 2019\",\"current\":true,"
                + "\"numberOfYears\":3,\"salary\":15000}]}]}";
        try (Response response = post("v2/jobseekers/5001", entry)) {
            assertTrue(response.isSuccessful());
        }
        // Syncs the posted entry into the local copy before the screen opens.
        runService(AppSyncService.ACTION_GET_USER_DETAILS);
        openProfile();
        ViewGroup rows = screen.findViewById(R.id.p_experience_container);
        Host.await(() -> rows.getChildCount() == 1);

        rows.getChildAt(0).performClick();
        fillWorkExperience("Driver", "Sharma Logistics", "17000");
        // The duration text joins the start date, "end date" and the kept years in parentheses.
        assertEquals("Fri, 1 Mar 2019-end date(3)",
                ((TextView) rows.getChildAt(0).findViewById(R.id.duration)).getText().toString());
        save();
        JsonNode saved = answer("experience", "WorkExperience").path("value").get(0);
        assertEquals(17000, saved.path("salary").asInt());
        // Only the salary was changed in the dialog, yet the stored years are still sent.
        assertEquals(3, saved.path("numberOfYears").asInt());
    }

    @Test
    public void workExperienceDialogKeepsAnIncompleteEntryOut() {
        openProfile();
        screen.findViewById(R.id.p_add_work_experience).performClick();
        WorkExperienceDialogFragment work = dialog(WorkExperienceDialogFragment.class);
        // Index 4 of this array is the message for an empty required field, and index 5 the
        // message for a bad salary, as the checks below show.
        String[] messages = screen.getResources().getStringArray(R.array.txt_typing_error_message);
        TextView company = work.getView().findViewById(R.id.company_name);
        TextView endDate = work.getView().findViewById(R.id.end_date);
        TextView salary = work.getView().findViewById(R.id.salary);
        View save = work.getView().findViewById(R.id.button_save);

        work.getView().findViewById(R.id.category).performClick();
        pickCategory("Driver");
        work.getView().findViewById(R.id.start_date).performClick();
        pickDate(2019, Calendar.MARCH, 1);
        // Only the category and the start date are filled, so the company is the first field
        // refused.
        save.performClick();
        assertEquals(messages[4], company.getError().toString());

        company.setText("Sharma Logistics");
        salary.setText("15000");
        save.performClick();
        // With the company and salary filled, the end date is refused next, because the job is not
        // marked current.
        assertEquals(messages[4], endDate.getError().toString());

        ((CheckBox) work.getView().findViewById(R.id.current_status)).performClick();
        salary.setText("15k");
        save.performClick();
        assertEquals(messages[5], salary.getError().toString());
        // The dialog stays open after refusing, and no row has been added.
        assertTrue(work.isAdded());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.p_experience_container)).getChildCount());
    }

    @Test
    public void firstAndSecondPreferredCategoryAreChosenInTheCategoryDialog() throws Exception {
        openProfile();
        View first = screen.findViewById(R.id.p_job_first_pref);
        View second = screen.findViewById(R.id.p_job_second_pref);
        // Waits until the second preference shows its seeded category, so the picks below replace
        // loaded values.
        Host.await(() -> "Cook".equals(((TextView) second.findViewById(R.id.profile_single_entry_single)).getText().toString()));

        first.performClick();
        pickCategory("Maid");
        second.performClick();
        pickCategory("Tailor");
        assertEquals("Maid", ((TextView) first.findViewById(R.id.profile_single_entry_single)).getText().toString());

        save();
        // Collects the values flagged has=true in list order; only the two picks are flagged.
        StringBuilder preferred = new StringBuilder();
        for (JsonNode category : answer("jobPreferences", "JobCategory").path("value")) {
            if (category.path("has").asBoolean()) {
                preferred.append(category.path("value").asText()).append(';');
            }
        }
        assertEquals("Maid;Tailor;", preferred.toString());
    }

    @Test
    public void aboutMeIsWrittenInItsDialog() throws Exception {
        openProfile();
        TextView aboutMe = screen.findViewById(R.id.p_txt_who_am_i);
        // The dialog opens holding the about text the screen loaded.
        aboutMe.performClick();
        AboutUserDialogFragment about = dialog(AboutUserDialogFragment.class);
        EditText text = about.getView().findViewById(R.id.p_about_us).findViewById(R.id.profile_single_entry_single);
        assertEquals("Driver and cook with six years of work in Bengaluru homes.", text.getText().toString());
        text.setText("Careful driver, knows every road in Bengaluru.");
        about.getView().findViewById(R.id.button_save).performClick();
        assertEquals("Careful driver, knows every road in Bengaluru.", aboutMe.getText().toString());

        // The unchanged email was never verified, and is sent so.
        screen.findViewById(R.id.btn_save_changes).performClick();
        // sent() reads the queued row before awaitSaved runs the services and empties the queue,
        // so the order of these two lines matters.
        assertFalse(contact(sent().path("user"), 4).path("isVerified").asBoolean());
        awaitSaved();
        assertEquals("Careful driver, knows every road in Bengaluru.", stored().at("/user/aboutMe").asText());
    }

    @Test
    public void updateRefusedByTheBackendIsReportedAndNothingChanges() throws Exception {
        openProfile();
        // An email the backend refuses for this seeker.
        entry(R.id.p_email).setText("anita@sharmalogistics.example");
        screen.findViewById(R.id.btn_save_changes).performClick();
        // Each check runs the started services first, so the refused update gets sent before the
        // snackbar is read.
        Host.await(() -> {
            Host.runStartedServices();
            return screen.getString(R.string.txt_update_profile_error).equals(snackbarText());
        });
        // The queue is emptied even though the backend refused the update, and the screen's result
        // stays cancelled.
        assertEquals(0, queued());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("ravi.kumar@example.com", contact(stored().path("user"), 4).path("value").asText());
    }

    @Test
    @Config(shadows = KnownPlacesGeocoder.class)
    public void aNewSeekerWithoutGenderSavesWithItsMobileStillUnverified() throws Exception {
        // A seeker just signed up, as after logging out: unverified mobile, no gender, no place.
        String[] seeker = Host.signUp(context, "9000000002");
        PreferencesManager.set(context, "AccessToken", seeker[0]);
        PreferencesManager.set(context, "job_seeker_id", seeker[1]);
        PreferencesManager.set(context, "USER_ID", null);
        // Clears the demo seeker's local user, answer and contact rows, so only the new seeker's
        // synced data shows.
        for (Uri table : new Uri[]{BJProvider.URI_USERS, BJProvider.URI_ATTRIBUTES_ANSWER, BJProvider.URI_CONTACT_DETAILS}) {
            context.getContentResolver().delete(table, null, null);
        }
        runService(AppSyncService.ACTION_GET_USER_DETAILS);
        // Built without the controller field, because this test never drives the screen's
        // lifecycle.
        screen = Robolectric.buildActivity(UserProfileActivity.class, new Intent(context, UserProfileActivity.class))
                .setup().get();
        Host.runStartedServices();
        Host.await(() -> "9000000002".equals(entry(R.id.p_phone_number).getText().toString()));
        screen.findViewById(R.id.p_address).findViewById(R.id.p_multi_line_edit_text).performClick();
        chooseOnTheLocationScreen(12.9352, 77.6245, "Koramangala", "560034");
        screen.findViewById(R.id.p_job_first_pref).performClick();
        pickCategory("Driver");
        // No gender button is checked, so the id reads -1.
        assertEquals(-1, ((RadioGroup) screen.findViewById(R.id.rdg_gender_selection)).getCheckedRadioButtonId());

        screen.findViewById(R.id.btn_save_changes).performClick();
        // Read before awaitSaved runs the services and empties the queue.
        JsonNode sent = sent();
        assertFalse(contact(sent.path("user"), 2).path("isVerified").asBoolean());
        // With no gender chosen, the update carries no Gender answer at all.
        for (JsonNode answer : sent.path("profile")) {
            assertFalse(answer.path("attributeName").asText().equals("Gender"));
        }
        awaitSaved();
    }

    @Test
    public void changedPhoneNumberIsVerifiedByOtpBeforeItCounts() throws Exception {
        openProfile();
        View phone = screen.findViewById(R.id.p_phone_number);
        // The verify icon is hidden until the number differs from the stored one.
        assertEquals(View.GONE, phone.findViewById(R.id.p_right_verify_icon).getVisibility());
        entry(R.id.p_phone_number).setText("9845012345");
        assertEquals(View.VISIBLE, phone.findViewById(R.id.p_right_verify_icon).getVisibility());

        phone.findViewById(R.id.p_right_verify_icon).performClick();
        VerifyOTPDialogFragment otp = dialog(VerifyOTPDialogFragment.class);
        TextView message = otp.getView().findViewById(R.id.txtVerificationMessage);
        // Each check runs the started services, because the dialog's message names the number only
        // after the request is sent. By then the backend already holds the new number, still
        // unverified.
        Host.await(() -> {
            Host.runStartedServices();
            return message.getText().toString().contains("9845012345");
        });
        JsonNode mobile = contact(stored().path("user"), 2);
        assertEquals("9845012345", mobile.path("value").asText());
        assertFalse(mobile.path("isVerified").asBoolean());

        // Changing the number: a short one stays refused when the keyboard's Done is pressed.
        otp.getView().findViewById(R.id.txt_change_number).performClick();
        EditText number = otp.getView().findViewById(R.id.txt_mobile_number);
        number.setText("98450");
        // Pressing the keyboard's Done does not enable sending while the number is short.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        View send = otp.getView().findViewById(R.id.btn_send_verification);
        assertFalse(send.isEnabled());
        number.setText("9845012345");
        send.performClick();
        Host.await(() -> {
            Host.runStartedServices();
            return otp.getView().findViewById(R.id.otp_container).isShown();
        });

        // Resending makes the backend issue a code for this number, which lastOtp then returns.
        otp.getView().findViewById(R.id.txt_resend_code).performClick();
        Host.await(() -> Host.backend().lastOtp("9845012345") != null);
        String code = Host.backend().lastOtp("9845012345");
        // The code is typed digit by digit into the hidden field behind the OTP boxes.
        EditText typed = otp.getView().findViewById(R.id.invisible_edit);
        for (char digit : code.toCharArray()) {
            typed.append(String.valueOf(digit));
        }
        otp.getView().findViewById(R.id.btn_verify).performClick();
        // The dialog removes itself once the code is accepted, and the stored mobile then reads
        // verified.
        Host.await(() -> !otp.isAdded());
        assertTrue(contact(stored().path("user"), 2).path("isVerified").asBoolean());
    }

    // ---- the host's part ----

    private void runService(String action) {
        // Counts the replies the service sends through the receiver. Replies are posted to the
        // main looper, and the count is read while waiting.
        AtomicInteger replies = new AtomicInteger();
        ServiceResultReceiver receiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()));
        receiver.setReceiver((code, data) -> replies.incrementAndGet());
        Intent intent = new Intent(context, AppSyncService.class).setAction(action)
                .putExtra(AppSyncService.RECEIVER_TAG, receiver);
        // Robolectric builds the intent service and handles the intent on this thread, without
        // starting a worker.
        Robolectric.buildIntentService(AppSyncService.class, intent).create().handleIntent();
        // Waits for at least one reply, so the service's result has reached the receiver.
        Host.await(() -> replies.get() > 0);
    }

    /** Opens the profile as the drawer header does, and waits until the stored profile shows. */
    private void openProfile() {
        // The controller is kept so that a test can drive the screen's lifecycle later.
        controller = Robolectric.buildActivity(UserProfileActivity.class, new Intent(context, UserProfileActivity.class))
                .setup();
        screen = controller.get();
        Host.runStartedServices();
        // The phone, first preference and name fields fill at different points of loading. All
        // three must be non-empty before a test edits anything.
        Host.await(() -> "9876543210".equals(entry(R.id.p_phone_number).getText().toString())
                && ((TextView) screen.findViewById(R.id.p_job_first_pref)
                .findViewById(R.id.profile_single_entry_single)).length() > 0
                && ((TextView) screen.findViewById(R.id.p_txt_user_name)).length() > 0);
    }

    /** Taps Save and plays the host until the stand-in has answered the profile update. */
    private void save() {
        screen.findViewById(R.id.btn_save_changes).performClick();
        awaitSaved();
    }

    private void awaitSaved() {
        // Each check runs the started services, so the queued update gets sent. An OK result alone
        // is not enough; the sync queue must be empty too.
        Host.await(() -> {
            Host.runStartedServices();
            return shadowOf(screen).getResultCode() == Activity.RESULT_OK && queued() == 0;
        });
    }

    private String snackbarText() {
        TextView text = screen.findViewById(android.support.design.R.id.snackbar_text);
        // Null when no snackbar is showing.
        return text == null ? null : text.getText().toString();
    }

    /** The profile update the app has queued for the sync service, as it will be sent. */
    private JsonNode sent() throws Exception {
        // Takes the first queued row whose code is 102 and parses its params column as JSON. It
        // fails if no such row exists.
        try (Cursor rows = context.getContentResolver().query(BJProvider.URI_SYNC_DATA, null, "code=102", null, null)) {
            assertTrue(rows.moveToFirst());
            return new ObjectMapper().readTree(rows.getString(rows.getColumnIndex("params")));
        }
    }

    /**
     * Counts every queued row, whatever its code.
     */
    private int queued() {
        try (Cursor rows = context.getContentResolver().query(BJProvider.URI_SYNC_DATA, null, null, null, null)) {
            return rows.getCount();
        }
    }

    /**
     * Each profile row wraps a single text field; this returns that field inside the given row.
     */
    private TextView entry(int row) {
        return screen.findViewById(row).findViewById(R.id.profile_single_entry_single);
    }

    /** The newest shown dialog fragment of that type, once its view is there. */
    private <T extends Fragment> T dialog(Class<T> type) {
        // A one-slot array lets the lambda store what it finds. The loop keeps the last match in
        // the fragment list, and accepts only a fragment that is added, not being removed, and has
        // a view.
        Object[] found = new Object[1];
        Host.await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isAdded() && !f.isRemoving() && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private void pickDate(int year, int month, int day) {
        CalendarDatePickerDialogFragment picker = dialog(CalendarDatePickerDialogFragment.class);
        // Sets the day on the picker and presses its done button, then idles the looper so the
        // date callbacks run before the next step.
        picker.onDayOfMonthSelected(year, month, day);
        picker.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the location screen the app started: a GPS fix there, named by the geocoder, confirmed. */
    private void chooseOnTheLocationScreen(double lat, double lon, String sublocality, String pincode) {
        // The location screen the profile started for a result. Its result is handed back at the
        // end.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), started.intent.getComponent().getClassName());
        // The address has no coordinates, only the named fields and an address line.
        Address address = new Address(Locale.getDefault());
        address.setLocality("Bengaluru");
        address.setSubLocality(sublocality);
        address.setSubAdminArea("Bangalore Urban");
        address.setAdminArea("Karnataka");
        address.setPostalCode(pincode);
        address.setCountryName("India");
        address.setAddressLine(0, sublocality + ", Bengaluru");
        KnownPlacesGeocoder.ADDRESSES.add(address);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        // Simulates a fresh fix rather than a last known location, as the location screen is being
        // started live.
        shadowOf((LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(fix);

        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, started.intent).setup().get();
        // Each check runs the started services until the confirm dialog shows with its button.
        Host.await(() -> {
            Host.runStartedServices();
            return ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // Confirming finishes the location screen. Its result is passed back as the real caller
        // would receive it.
        assertTrue(location.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(location).getResultCode(),
                shadowOf(location).getResultIntent());
    }

    private void fillEducation(String level, String school) {
        EducationDialogFragment education = dialog(EducationDialogFragment.class);
        education.getView().findViewById(R.id.education_level).performClick();
        EducationOptionDialogFragment options = dialog(EducationOptionDialogFragment.class);
        ViewGroup group = options.getView().findViewById(R.id.group);
        // Every option whose name matches is tapped; the loop does not stop at the first.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(level)) {
                group.getChildAt(i).performClick();
            }
        }
        ((EditText) education.getView().findViewById(R.id.school_name)).setText(school);
        education.getView().findViewById(R.id.button_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the work-experience dialog as a current job started on 1 March 2019, and saves it. */
    private void fillWorkExperience(String category, String company, String salary) {
        WorkExperienceDialogFragment work = dialog(WorkExperienceDialogFragment.class);
        work.getView().findViewById(R.id.category).performClick();
        pickCategory(category);
        ((EditText) work.getView().findViewById(R.id.company_name)).setText(company);
        work.getView().findViewById(R.id.start_date).performClick();
        pickDate(2019, Calendar.MARCH, 1);
        // Ticks current only when it is unticked, because performClick toggles the box and an
        // edited entry may already be ticked.
        CheckBox current = work.getView().findViewById(R.id.current_status);
        if (!current.isChecked()) {
            current.performClick();
        }
        ((EditText) work.getView().findViewById(R.id.salary)).setText(salary);
        work.getView().findViewById(R.id.button_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the named category in the open category dialog. */
    private void pickCategory(String name) {
        JobPreferenceCategoryDialogFragment categories = dialog(JobPreferenceCategoryDialogFragment.class);
        RecyclerView list = categories.getView().findViewById(R.id.selected_categories);
        // Waits for categories to load. Then each position is scrolled into view, because a
        // RecyclerView has child views only for the rows it has laid out.
        Host.await(() -> list.getAdapter().getItemCount() > 0);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Rows are matched by the name stored in their tag, not by their text.
                if (name.equals(row.getTag(R.string.tag_category_name))) {
                    row.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no category " + name);
    }

    // ---- the stand-in's side ----

    private Response get(String path) throws Exception {
        // Sent with the app's consumer key and the stored access token, as the app's own calls
        // are.
        Request request = new Request.Builder().url(Host.backend().baseUrl() + path)
                .header("Consumer-Key", APIUtils.CONSUMER_KEY)
                .header("Authorization", PreferencesManager.getString(context, "AccessToken"))
                .build();
        return new OkHttpClient().newCall(request).execute();
    }

    private Response post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(Host.backend().baseUrl() + path)
                .header("Consumer-Key", APIUtils.CONSUMER_KEY)
                .header("Authorization", PreferencesManager.getString(context, "AccessToken"))
                .post(RequestBody.create(MediaType.parse("application/json"), json))
                .build();
        return new OkHttpClient().newCall(request).execute();
    }

    /** The demo seeker's profile as the stand-in holds it. */
    private JsonNode stored() throws Exception {
        // Queries by the demo seeker's user id, the one set in logInAsTheDemoSeeker. Every call is
        // a new request, so it reflects the latest save.
        try (Response response = get("v2/jobseekers?userId=101")) {
            return new ObjectMapper().readTree(response.body().string());
        }
    }

    /**
     * Returns the whole answer, not its "value", and fetches the profile again on every call.
     */
    private JsonNode answer(String group, String name) throws Exception {
        for (JsonNode answer : stored().path(group)) {
            if (answer.path("attributeName").asText().equals(name)) {
                return answer;
            }
        }
        throw new AssertionError("no " + name + " in " + group);
    }

    /**
     * Returns the first contact entry whose contactType equals the given number, or fails if there
     * is none.
     */
    private static JsonNode contact(JsonNode user, int type) {
        for (JsonNode c : user.path("contactDetails")) {
            if (c.path("contactType").asInt() == type) {
                return c;
            }
        }
        throw new AssertionError("no contact of type " + type);
    }
}
