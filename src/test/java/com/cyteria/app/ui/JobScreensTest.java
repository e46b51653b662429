/*
 * Drives whole job-seeker flows through Robolectric screens against the backend that Host serves.
 * It checks what the screens show, the intents they start, and the state left in the content
 * provider, the preferences and the backend. Each test first builds app state with helpers:
 * baseData for the anonymous token and categories, onboarded for place and categories, and logIn
 * for an account. Screens are opened through open, so restore can close them. Waiting goes through
 * Host.await with polled conditions, and frames advances the main looper so layouts and posted
 * work run between polls. The backend and the JVM's default time zone are shared across tests, so
 * seed and restore reset the backend and put the zone back.
 */
package com.cyteria.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.database.tables.DBUtils;
import com.cyteria.app.domain.interactor.JobApplicationInteractor;
import com.cyteria.app.domain.interactor.LoginInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.JobApplicationInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.LoginInteractorImpl;
import com.cyteria.app.domain.repository.api.model.UserResponse;
import com.cyteria.app.domain.repository.api.model.applications.Item;
import com.cyteria.app.domain.repository.api.model.applications.JobApplicationList;
import com.cyteria.app.domain.repository.api.parser.JobApplicationsParser;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.testing.Host;
import com.cyteria.app.testing.Host.Reply;
import com.cyteria.app.ui.activity.HomeActivity;
import com.cyteria.app.ui.activity.JobApplyQuestionActivity;
import com.cyteria.app.ui.activity.JobCategoryActivity;
import com.cyteria.app.ui.activity.JobInformationActivity;
import com.cyteria.app.ui.activity.JobListingActivity;
import com.cyteria.app.ui.activity.LocationActivity;
import com.cyteria.app.ui.dialog.CongratsDialogFragment;
import com.cyteria.app.ui.dialog.VerifyOTPDialogFragment;
import com.cyteria.app.ui.fragments.FreeTextFragment;
import com.cyteria.app.ui.fragments.JobApplyProfileImageFragment;
import com.cyteria.app.ui.fragments.MultiAttributeFragment;
import com.cyteria.app.ui.fragments.SignupFragment;
import com.cyteria.app.ui.fragments.SingleAttributeFragment;
import com.cyteria.app.ui.widgets.MultiValueTextView;
import com.cyteria.stubs.backend.Backend;
import com.cyteria.app.utils.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Headers;
import retrofit2.Response;

/**
 * The job seeker's jobs around job posts, each from the screen the user starts on, against the
 * backend stand-in: search with the filter, job details, sign up and OTP, apply and withdraw.
 */
@RunWith(RobolectricTestRunner.class)
public class JobScreensTest {

    /** A phone no account has yet. */
    private static final String MOBILE = "9731004410";

    /**
     * Shared application context; every provider query, preference write and started service in
     * these tests goes through it.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Every controller opened through open, in opening order; restore closes them, and a test that
     * destroys a screen itself removes it here so it is not closed twice.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Default zone saved before each test, because the calling-hours and apply tests call
     * TimeZone.setDefault.
     */
    private TimeZone zone;

    /**
     * Starts each test from the backend's reset state and remembers the JVM's default zone for
     * restore.
     */
    @Before
    public void seed() {
        Host.backend().reset();
        zone = TimeZone.getDefault();
    }

    /** Closes the screens, and leaves the zone and the stand-in as they were for the tests that follow. */
    @After
    public void restore() {
        // Closes from the last opened to the first, so a screen opened on top of another goes
        // before the one beneath it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).close();
        }
        // The default zone is JVM-wide, so without this a zone set by one test would shift the
        // local clock of the next.
        TimeZone.setDefault(zone);
        Host.backend().reset();
    }

    /** Opens the screen with that intent, as Android starts it. */
    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup runs the whole launch sequence (create, start, post-create, resume, visible), so
        // the views are laid out when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    /** The base data sync of the start (anonymous token, categories and attributes). */
    private void baseData() {
        // Under Robolectric startService only records the intent; Host.runStartedServices then
        // runs the recorded service.
        context.startService(new Intent(context, AppSyncService.class).setAction(AppSyncService.ACTION_SYNC_ATTRIBUTES));
        Host.runStartedServices();
        // Done only when the access token is in preferences and the category table has rows; the
        // helpers after this depend on both.
        Host.await(() -> PreferencesManager.getString(context, "AccessToken") != null
                && count(BJProvider.URI_JOB_CATEGORY, null) > 0);
    }

    /** Onboarding's place (Indiranagar, Bengaluru) and its categories, as those screens store them. */
    private void onboarded(String... categoryIds) {
        baseData();
        // These are the preference keys the listing and filter read for the search place; the keys
        // are kept exactly as spelled, including selected_loc_lang.
        PreferencesManager.set(context, "selected_loc_addr", "Indiranagar, Bengaluru, 560038");
        PreferencesManager.set(context, "search_pincode", "560038");
        PreferencesManager.set(context, "selected_loc_lat", "12.9719");
        PreferencesManager.set(context, "selected_loc_lang", "77.6412");
        // Each id gets both selected and filter_selected set to 1; with no ids the place is set
        // but no category is chosen, and an id with no row updates nothing.
        for (String id : categoryIds) {
            ContentValues chosen = new ContentValues();
            chosen.put("selected", 1);
            chosen.put("filter_selected", 1);
            context.getContentResolver().update(BJProvider.URI_JOB_CATEGORY, chosen, "category_id=?", new String[]{id});
        }
    }

    /**
     * Row count of a provider query; the try-with-resources closes the cursor even when getCount
     * throws.
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor rows = context.getContentResolver().query(uri, null, selection, args, null)) {
            return rows.getCount();
        }
    }

    /**
     * Null when no fragment has that tag; the cast assumes the tagged fragment is a
     * DialogFragment.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Lets the main looper's clock run a little, so layout passes and posted work happen. */
    private static void frames() {
        // idleFor advances the paused main looper's clock by 50 ms and runs every task due by
        // then, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Lets frames run until the search list has settled: no page out and none more to ask for, so
     * no load-more row is counted.
     */
    private static void settled(JobListingActivity listing) {
        // The frames call inside the condition matters: without advancing the looper, the paging
        // callbacks would never run between polls.
        Host.await(() -> {
            frames();
            return !listing.isLoading() && !listing.hasLoadMore();
        });
    }

    /**
     * Scrolls the list to each row in turn, again while the list reloads under the scan, and
     * returns the row view whose text view shows text.
     */
    private static View row(RecyclerView list, int textId, String text) {
        // A one-element array, because the lambda can only capture effectively final locals; it
        // carries the match out of Host.await.
        View[] row = new View[1];
        Host.await(() -> {
            // The count is read on every pass, so rows added or removed by a reload during the
            // scan are covered on the next pass.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                frames();
                // Null when position i is not laid out yet, which is why each step scrolls and
                // runs frames first.
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                View shown = holder == null ? null : holder.itemView.findViewById(textId);
                if (shown != null && text.equals(((TextView) shown).getText().toString())) {
                    row[0] = holder.itemView;
                    return true;
                }
            }
            // No row matched in this pass; Host.await runs the scan again from position zero.
            return false;
        });
        return row[0];
    }

    /** Logs in as LoginActivity does, then loads the profile as the app does after a login. */
    private void logIn(String mobile, String password) {
        baseData();
        // Reply records which callback method was called and with what arguments; await returns
        // that method's name.
        Reply<LoginInteractor.ResponseCallback> login = new Reply<>(LoginInteractor.ResponseCallback.class);
        new LoginInteractorImpl().execute(mobile, password, new AuthenticationAPIRepository(), login.callback);
        assertEquals("OnLoginSuccess", login.await());
        // On success, argument 1 holds the response headers and argument 2 the UserResponse, as
        // the casts here use them.
        Headers headers = (Headers) login.arg(1);
        PreferencesManager.set(context, "AccessToken", headers.get("Access-Token"));
        PreferencesManager.set(context, "RefreshToken", headers.get("Refresh-Token"));
        PreferencesManager.set(context, "USER_ID", ((UserResponse) login.arg(2)).getUserID());
        // The user-details sync is what stores the contact details, so the wait below polls for
        // contact detail 2.
        context.startService(new Intent(context, AppSyncService.class).setAction(AppSyncService.ACTION_GET_USER_DETAILS));
        Host.runStartedServices();
        Host.await(() -> DBUtils.getContactDetail(context, 2) != null);
    }

    /** The job seeker's applications at the stand-in, through the app's interactor. */
    private JobApplicationList standInApplications() {
        Reply<JobApplicationInteractor.ResponseCallback> reply = new Reply<>(JobApplicationInteractor.ResponseCallback.class);
        // Reads the token and job_seeker_id that logIn or sign-up left in preferences.
        new JobApplicationInteractorImpl().execute(PreferencesManager.getString(context, "AccessToken"),
                PreferencesManager.getString(context, "job_seeker_id"), null, new JobApplicationAPIRepository(),
                reply.callback, null, 1, 10);
        assertEquals("onSuccess", reply.await());
        // Argument 1 of onSuccess is the Retrofit response; body() is the parsed application list.
        return ((Response<JobApplicationList>) reply.arg(1)).body();
    }

    /**
     * Status of the application for that job post at the backend, or null when the job seeker has
     * none for it; the first match wins.
     */
    private String standInStatus(String jobPostId) {
        for (Item application : standInApplications().getItems()) {
            if (jobPostId.equals(application.getJobPostId())) {
                return application.getStatus();
            }
        }
        return null;
    }

    /** The job seeker's applications as the home lists load and store them. */
    private void applications() {
        // The parser reports through its callback that it has stored the list; the array flag lets
        // the lambda set it and Host.await poll it.
        boolean[] stored = new boolean[1];
        new JobApplicationsParser(context).parse(standInApplications(), () -> stored[0] = true);
        Host.await(() -> stored[0]);
    }

    /** The job details screen as a list opens it. */
    private JobInformationActivity details(Intent intent) {
        JobInformationActivity details = open(JobInformationActivity.class, intent).get();
        // The listing's cached row fills the screen before the full details arrive, so asserting
        // right after open would race.
        awaitFullDetails(details);
        return details;
    }

    /**
     * The listing's cached row shows the description first; the recruiter line comes with the
     * full details.
     */
    private static void awaitFullDetails(JobInformationActivity details) {
        // Both parts are needed: job_detail can be visible with the cached description while the
        // recruiter line is still empty.
        Host.await(() -> details.findViewById(R.id.job_detail).getVisibility() == View.VISIBLE
                && !text(details.getWindow().getDecorView(), R.id.job_detail_recruit, R.id.content_description).isEmpty());
    }

    /**
     * Follows the ids in order, each looked up inside the view found before it, and reads the last
     * as a TextView; with no ids, parent itself must be a TextView.
     */
    private static String text(View parent, int... path) {
        View view = parent;
        for (int id : path) {
            view = view.findViewById(id);
        }
        return ((TextView) view).getText().toString();
    }

    /** Whether a view showing that text (a snackbar, an error) is on the activity's screen. */
    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth first; isShown needs the view and all its ancestors to be visible and
     * attached, so matching text inside a hidden layout does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return true;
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

    /** A custom zone in which the local time now is hour:mm. */
    private static TimeZone zoneAt(int hour) {
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        // Example: at 10:30 UTC with hour 12 the sum is 720 - 630 + 720 = 810, floorMod keeps 810,
        // and minus 720 gives 90, so the zone is GMT+01:30. The offset always falls between -720
        // and 719 minutes.
        int minutes = Math.floorMod(hour * 60 - (utc.getHour() * 60 + utc.getMinute()) + 720, 1440) - 720;
        // A second example: hour 2 at 20:00 UTC gives 120 - 1200 + 720 = -360, floorMod turns that
        // into 1080, and minus 720 is 360, so the zone is GMT+06:00. The sign and the absolute
        // value are formatted apart so negative offsets print as GMT-hh:mm.
        return TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
                Math.abs(minutes) / 60, Math.abs(minutes) % 60));
    }

    /**
     * Details intent with the job post and category extras, as a search result passes them.
     */
    private Intent job(String jobPostId, String categoryId) {
        return new Intent(context, JobInformationActivity.class).putExtra("jobPostId", jobPostId)
                .putExtra("categoryId", categoryId);
    }

    /** Fills the sign-up form that "apply" opens and submits it. */
    private static void signUp(JobInformationActivity details, String mobile) {
        // The fragment can be attached before its view exists, so the wait checks both before the
        // form is filled.
        Host.await(() -> details.getSupportFragmentManager().findFragmentByTag("FRAG_TAG_SIGN_UP") instanceof SignupFragment
                && details.getSupportFragmentManager().findFragmentByTag("FRAG_TAG_SIGN_UP").getView() != null);
        View form = details.getSupportFragmentManager().findFragmentByTag("FRAG_TAG_SIGN_UP").getView();
        ((TextView) form.findViewById(R.id.name)).setText("Meena Gowda");
        ((TextView) form.findViewById(R.id.username)).setText(mobile);
        ((TextView) form.findViewById(R.id.password)).setText("secret9");
        // Submitting starts account creation; callers then wait either for the OTP dialog or for
        // the field errors.
        form.findViewById(R.id.button_submit).performClick();
    }

    /** The OTP dialog once it has sent a code and waits for it. */
    private static View otpDialog(JobInformationActivity details) {
        // The fragment is registered before its Dialog is created, so both are awaited.
        Host.await(() -> dialog(details, VerifyOTPDialogFragment.TAG) != null
                && dialog(details, VerifyOTPDialogFragment.TAG).getDialog() != null);
        // btn_verify serves only to reach the dialog window's root view, under which the other ids
        // are found.
        View otp = dialog(details, VerifyOTPDialogFragment.TAG).getDialog().findViewById(R.id.btn_verify).getRootView();
        // The message stays empty until the dialog has a sent code to describe, so this waits out
        // the send.
        Host.await(() -> !text(otp, R.id.txtVerificationMessage).isEmpty());
        return otp;
    }

    /** Types the code into the OTP dialog, digit by digit, and verifies it. */
    private static void enter(View otp, String code) {
        EditText input = otp.findViewById(R.id.invisible_edit);
        // Clearing first lets a code be typed again after a failed try, as in the wrong-OTP test.
        input.setText("");
        // One append per digit, so listeners on the hidden field see each digit arrive as they
        // would from typing.
        for (char digit : code.toCharArray()) {
            input.append(String.valueOf(digit));
        }
        otp.findViewById(R.id.btn_verify).performClick();
    }

    /** The next screen the app opens, past the system's permission prompts (the SMS reader's). */
    private static Intent nextScreen() {
        Intent next = Host.nextScreen();
        // Intents without a component are implicit ones, such as the permission requests, and are
        // skipped until a screen intent comes.
        while (next.getComponent() == null) {
            next = Host.nextScreen();
        }
        return next;
    }

    /**
     * Waits for the question page of that kind, picks the options shown with those texts (or types
     * the answer on a free-text page), and goes on.
     */
    private static void answer(JobApplyQuestionActivity questions, Class<?> page, String... answers) {
        // Free-text pages take the answer typed into R.id.value; every other page kind takes
        // clicks on option views.
        boolean typed = page == FreeTextFragment.class;
        Host.await(() -> {
            Fragment shown = questions.getSupportFragmentManager().findFragmentById(R.id.container);
            // With answers, the wait also needs the first option on screen, so options loaded
            // after the page appears are not missed; with no answers, the page is submitted as it
            // stands.
            return page.isInstance(shown) && shown.getView() != null
                    && (answers.length == 0 || typed || option(shown.getView(), answers[0]) != null);
        });
        View view = questions.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        for (String answer : answers) {
            if (typed) {
                ((EditText) view.findViewById(R.id.value)).setText(answer);
            } else {
                // Clicks the whole MultiValueTextView that option found, not the text view inside
                // it.
                option(view, answer).performClick();
            }
        }
        view.findViewById(R.id.button_submit).performClick();
    }

    /**
     * Returns the first MultiValueTextView, depth first, that has a shown TextView with that text
     * inside it, or null.
     */
    private static View option(View view, String text) {
        if (view instanceof MultiValueTextView) {
            return shows(view, text) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = option(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the stand-in lets that account log in. */
    private static String standInLogin(String mobile, String password) {
        // Makes the same login call as logIn but stores nothing; it returns the callback method's
        // name, OnLoginSuccess when the backend accepts the account.
        Reply<LoginInteractor.ResponseCallback> login = new Reply<>(LoginInteractor.ResponseCallback.class);
        new LoginInteractorImpl().execute(mobile, password, new AuthenticationAPIRepository(), login.callback);
        return login.await();
    }

    @Test
    public void searchJobsByPlaceAndCategoriesWithTheFilter() {
        // Category 0 is chosen at onboarding; the listing opened with HOME_ACTION searches with it
        // at once.
        onboarded("0");
        // After onboarding the search runs at once, for the drivers' jobs around Indiranagar.
        ActivityController<JobListingActivity> controller = open(JobListingActivity.class,
                new Intent(context, JobListingActivity.class).setAction(JobListingActivity.HOME_ACTION));
        JobListingActivity listing = controller.get();
        RecyclerView results = listing.findViewById(R.id.recycler_view);
        // settled waits until no page is loading and no load-more row remains, so the count is of
        // jobs only.
        settled(listing);
        assertEquals(3, results.getAdapter().getItemCount());

        // The filter shows the search's categories and place.
        listing.findViewById(R.id.fab_search_button).performClick();
        // The filter dialog is registered under the tag "name".
        Host.await(() -> dialog(listing, "name") != null && dialog(listing, "name").getDialog() != null);
        View filter = dialog(listing, "name").getDialog().findViewById(R.id.button_continue).getRootView();
        RecyclerView chosen = filter.findViewById(R.id.selected_categories);
        Host.await(() -> chosen.getAdapter().getItemCount() == 1);
        frames();
        // Checked after frames so the layout pass has measured both: the single chosen category
        // spans the list's full width.
        assertEquals(chosen.getWidth(), chosen.getChildAt(0).getWidth());
        TextView place = filter.findViewById(R.id.location_text);
        assertEquals("Indiranagar, Bengaluru, 560038", place.getText().toString());

        // Other categories, through the category screen in its filter mode.
        filter.findViewById(R.id.category_change).performClick();
        ShadowActivity.IntentForResult categories = shadowOf(listing).getNextStartedActivityForResult();
        assertEquals(JobCategoryActivity.class.getName(), categories.intent.getComponent().getClassName());
        // Pausing and stopping the listing mirrors it going to the back while the category screen
        // is in front.
        controller.pause().stop();
        JobCategoryActivity picker = open(JobCategoryActivity.class, categories.intent).get();
        RecyclerView all = picker.findViewById(R.id.category_list);
        for (String name : new String[]{"Maid", "Cook", "Delivery"}) {
            // The wait is inside the loop because each click can make the picker's list reload.
            Host.await(() -> all.getAdapter().getItemCount() > 0);
            row(all, R.id.name, name).performClick();
        }
        picker.findViewById(R.id.button_category_continue).performClick();
        assertTrue(picker.isFinishing());
        // The listing gets the picker's result code; the one category from onboarding plus the
        // three picked gives the 4 awaited after resume.
        shadowOf(listing).receiveResult(categories.intent, shadowOf(picker).getResultCode(), null);
        controller.restart().resume();
        Host.await(() -> chosen.getAdapter().getItemCount() == 4);

        // Another place, as the location screen stores it.
        filter.findViewById(R.id.location_change).performClick();
        ShadowActivity.IntentForResult location = shadowOf(listing).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), location.intent.getComponent().getClassName());
        // The location screen is never opened; the test writes its preference keys itself and
        // returns RESULT_OK, which makes the filter read the place again.
        PreferencesManager.set(context, "selected_loc_addr", "Koramangala, Bengaluru, 560034");
        PreferencesManager.set(context, "search_pincode", "560034");
        PreferencesManager.set(context, "selected_loc_lat", "12.9352");
        PreferencesManager.set(context, "selected_loc_lang", "77.6245");
        shadowOf(listing).receiveResult(location.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Koramangala, Bengaluru, 560034", place.getText().toString());

        // Eleven jobs match: the first page holds ten, nearest first, and scrolling brings the rest.
        filter.findViewById(R.id.button_continue).performClick();
        // Host records analytics events; the search event's text must hold category ids and no job
        // post id.
        String searched = Host.lastEvent("Clicked Search Now");
        assertTrue(searched, searched.contains("category_id=") && !searched.contains("job_post_id"));
        // The new search can swap the adapter, so it is null-checked on each poll.
        Host.await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 10);
        frames();
        RecyclerView.ViewHolder first = results.findViewHolderForAdapterPosition(0);
        assertEquals("Two-wheeler delivery executive", text(first.itemView, R.id.job_title));
        assertEquals("Sharma Logistics", text(first.itemView, R.id.company_name));
        List<String> inserted = new ArrayList<>();
        // Registered after the first page, so it records only the load-more rows and the next page
        // going in.
        results.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add("row " + positionStart + " of " + results.getAdapter().getItemCount());
            }
        });
        // Scrolling to the last of the ten rows is what asks for the next page.
        results.scrollToPosition(9);
        settled(listing);
        assertEquals(11, results.getAdapter().getItemCount());
        // Each loading row went in after the jobs shown: after the ten, then after the eleventh,
        // where the list shows it.
        assertEquals(List.of("row 10 of 11", "row 11 of 12"), inserted);
        // The eleventh job, past the first page, can be reached and found by its title.
        assertNotNull(row(results, R.id.job_title, "Full-time housemaid"));
    }

    @Test
    public void aSearchWithoutACategoryOrAPlaceIsRefused() {
        // Base data only: no place in preferences and no category chosen.
        baseData();
        // Opened without HOME_ACTION, the listing shows the filter dialog at once.
        JobListingActivity listing = open(JobListingActivity.class, new Intent(context, JobListingActivity.class)).get();
        Host.await(() -> dialog(listing, "name") != null && dialog(listing, "name").getDialog() != null);
        View filter = dialog(listing, "name").getDialog().findViewById(R.id.button_continue).getRootView();
        filter.findViewById(R.id.button_continue).performClick();
        // The category check comes before the place check, so the category error is what shows
        // first.
        assertEquals(context.getString(R.string.error_category_selection), ShadowToast.getTextOfLatestToast());

        // With a category chosen there is still no place.
        ContentValues chosen = new ContentValues();
        chosen.put("filter_selected", 1);
        // Only filter_selected is set, which is enough for the filter's chosen list.
        context.getContentResolver().update(BJProvider.URI_JOB_CATEGORY, chosen, "category_id=?", new String[]{"2"});
        // notifyChange tells observers of the category URI to reload, so the filter's list picks
        // up the row.
        context.getContentResolver().notifyChange(BJProvider.URI_JOB_CATEGORY, null);
        RecyclerView categories = filter.findViewById(R.id.selected_categories);
        Host.await(() -> categories.getAdapter().getItemCount() == 1);
        filter.findViewById(R.id.button_continue).performClick();
        assertEquals(context.getString(R.string.error_location_selection), ShadowToast.getTextOfLatestToast());
        // The refused search keeps the dialog open and stores no jobs.
        assertTrue(dialog(listing, "name").getDialog().isShowing());
        assertEquals(0, count(BJProvider.URI_JOBS, null));
    }

    @Test
    public void aResultShowsItsDetailsAndSharesItsText() {
        // Category 9 is chosen, so the results include the delivery job opened below.
        onboarded("9");
        JobListingActivity listing = open(JobListingActivity.class,
                new Intent(context, JobListingActivity.class).setAction(JobListingActivity.HOME_ACTION)).get();
        RecyclerView results = listing.findViewById(R.id.recycler_view);
        settled(listing);
        row(results, R.id.job_title, "Two-wheeler delivery executive").performClick();
        // The listing starts the details for a result, so getNextStartedActivityForResult holds
        // its intent.
        ShadowActivity.IntentForResult opened = shadowOf(listing).getNextStartedActivityForResult();
        assertEquals(JobInformationActivity.class.getName(), opened.intent.getComponent().getClassName());

        // Opened by hand with the intent the listing started, since Robolectric records that
        // intent but does not launch it.
        JobInformationActivity details = details(opened.intent);
        View screen = details.getWindow().getDecorView();
        assertEquals("Anita Sharma", text(screen, R.id.job_detail_recruit, R.id.content_description));
        assertEquals("10 openings", text(screen, R.id.job_vacancies, R.id.content_description));
        assertEquals("Deliver parcels around Koramangala on your own two-wheeler. Fuel allowance paid.",
                text(screen, R.id.job_detail, R.id.content_description));
        assertEquals("Bengaluru", text(screen, R.id.job_address, R.id.content_description));
        assertEquals("Small business", text(screen, R.id.job_employer_type_name));
        // Requirements appear after the details load, so they are awaited separately; their
        // content lists the requirement names one per line.
        Host.await(() -> details.findViewById(R.id.job_requirements).getVisibility() == View.VISIBLE);
        assertEquals("Qualification\nTotalYearOfExperience", text(screen, R.id.job_requirements, R.id.content_description));

        details.findViewById(R.id.button_share).performClick();
        // The share button starts an ACTION_SEND whose EXTRA_TEXT carries the title, salary and
        // city.
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("I found this job on Cyteria Jobs: Two-wheeler delivery executive with a salary of Rs. 21000 per month"
                + " in Bengaluru. Find more jobs on the Cyteria Jobs app.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void insideCallingHoursTheEmployerIsDialledOnTheStandInsNumber() {
        // An account the backend already has; applications() stores its applications in the
        // provider before the details open.
        logIn("9876543210", "password123");
        applications();
        // This zone makes the device's local time noon, inside the calling hours the screen
        // checks.
        TimeZone.setDefault(zoneAt(12));
        JobInformationActivity details = details(new Intent(context, JobInformationActivity.class)
                .putExtra("jobPostId", "20013").putExtra("emp_id", "201"));
        View call = details.findViewById(R.id.call_button);
        Host.await(() -> call.getVisibility() == View.VISIBLE);
        call.performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        // The number dialled is the one the backend gives for this employer.
        assertEquals("+918049000001", dial.getData().getSchemeSpecificPart());

        // At two at night the call is refused as the screen says.
        TimeZone.setDefault(zoneAt(2));
        call.performClick();
        // Outside the hours no activity is started; the refusal shows as text on the screen
        // instead.
        assertNull(shadowOf(details).getNextStartedActivity());
        Host.await(() -> shows(details, "You can call the employer between 9 AM and 9 PM only"));
    }

    /**
     * Delivers an SMS with that text as the device does: the SMS-received broadcast with its PDU
     * (no service centre, an SMS-DELIVER from 12345678, UCS-2 text).
     */
    private void receiveSms(String text) {
        // The fixed header is followed by the user-data length in octets and then the UCS-2 text;
        // a 4-digit code gives 8 octets.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.writeBytes(new byte[]{0x00, 0x04, 0x08, (byte) 0x81, 0x21, 0x43, 0x65, (byte) 0x87, 0x00, 0x08,
                0x62, 0x21, 0x61, 0x21, 0x43, 0x00, 0x00});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);
        // The pdus and format extras are what the platform's SMS message parsing reads from this
        // broadcast.
        context.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new byte[][]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        // Receivers run on the main looper, so idling it delivers the broadcast before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signingUpFromApplyCreatesTheAccountAndTheOtpVerifiesThePhone() {
        // No login: the account is created from the apply flow.
        baseData();
        JobInformationActivity details = details(job("20003", "0"));
        // Apply without an account opens the sign-up fragment tagged FRAG_TAG_SIGN_UP.
        details.findViewById(R.id.action).performClick();
        signUp(details, MOBILE);

        // The account exists at the stand-in, which texts a code to its unverified phone.
        View otp = otpDialog(details);
        // Logging in with the sign-up password shows that the backend created the account.
        assertEquals("OnLoginSuccess", standInLogin(MOBILE, "secret9"));
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // lastOtp reads the code the backend generated for that phone, the same code the SMS
        // carries below.
        String code = Host.backend().lastOtp(MOBILE);
        assertNotNull(code);
        assertEquals("We sent a 4-digit code to " + MOBILE, text(otp, R.id.txtVerificationMessage));

        // The code comes in by SMS and fills the boxes; it verifies the phone, and the application
        // goes on: the stand-in now takes it.
        receiveSms(code);
        // Each of the four boxes shows one digit, so their texts joined equal the code.
        assertEquals(code, text(otp, R.id.txt_verify_code_one) + text(otp, R.id.txt_verify_code_two)
                + text(otp, R.id.txt_verify_code_three) + text(otp, R.id.txt_verify_code_four));
        assertTrue(otp.findViewById(R.id.btn_verify).isShown());
        otp.findViewById(R.id.btn_verify).performClick();
        // nextScreen skips the permission intent that SMS reading asks for.
        Intent questions = nextScreen();
        assertEquals(JobApplyQuestionActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("20003", questions.getStringExtra("jobPostId"));
        assertTrue(DBUtils.getContactDetail(context, 2).getIsVerified());
        // The dialog fragment is removed once the phone is verified.
        assertNull(dialog(details, VerifyOTPDialogFragment.TAG));
    }

    @Test
    public void theNewAccountIsStoredThoughTheScreenIsGoneBeforeTheStandInAnswers() throws Exception {
        baseData();
        ActivityController<JobInformationActivity> controller = open(JobInformationActivity.class, job("20003", "0"));
        awaitFullDetails(controller.get());
        controller.get().findViewById(R.id.action).performClick();
        // The stand-in answers only once the system has destroyed the screen in the background.
        Field store = Backend.class.getDeclaredField("store");
        store.setAccessible(true);
        // Sign-up is submitted and the screen destroyed while the store object's monitor is held,
        // so the reply is handled only after the screen is gone.
        synchronized (store.get(Host.backend())) {
            signUp(controller.get(), MOBILE);
            controller.pause().stop().destroy();
            // Removed from screens because it is destroyed here; restore would otherwise close it
            // again.
            screens.remove(controller);
        }
        // Contact detail 2 and job_seeker_id are stored even though no screen is left to receive
        // the reply.
        Host.await(() -> DBUtils.getContactDetail(context, 2) != null);
        assertEquals(MOBILE, DBUtils.getContactDetail(context, 2).getValue());
        assertNotNull(PreferencesManager.getString(context, "job_seeker_id"));
    }

    @Test
    public void anExistingPhoneAndAWrongOtpShowTheirErrorsAndResendSendsANewCode() {
        baseData();
        JobInformationActivity details = details(job("20003", "0"));
        details.findViewById(R.id.action).performClick();
        // This phone already has an account at the backend, the same one logIn uses in other
        // tests.
        signUp(details, "9876543210");
        TextView phone = details.getSupportFragmentManager().findFragmentByTag("FRAG_TAG_SIGN_UP").getView()
                .findViewById(R.id.username);
        // The error is set on the username field, and a screen message says the same.
        Host.await(() -> "User already exists".equals(String.valueOf(phone.getError())));
        Host.await(() -> shows(details, "This mobile number is already registered."));

        // The same form is submitted again with a phone that has no account.
        signUp(details, MOBILE);
        View otp = otpDialog(details);
        String first = Host.backend().lastOtp(MOBILE);
        // Resends at most three times, stopping as soon as the backend holds a code different from
        // the first.
        for (int resends = 0; resends < 3 && first.equals(Host.backend().lastOtp(MOBILE)); resends++) {
            otp.findViewById(R.id.txt_resend_code).performClick();
            // The latest dialog right after the click is the sending progress; it closing means
            // the resend's reply came back.
            Dialog sending = ShadowDialog.getLatestDialog();
            Host.await(() -> !sending.isShowing());
        }
        assertNotEquals(first, Host.backend().lastOtp(MOBILE));

        // The first code no longer counts.
        enter(otp, first);
        // A rejected code shows a toast and leaves the dialog up with contact detail 2 unverified.
        Host.await(() -> context.getString(R.string.verification_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog(details, VerifyOTPDialogFragment.TAG).getDialog().isShowing());
        assertFalse(DBUtils.getContactDetail(context, 2).getIsVerified());
    }

    @Test
    public void applyingAnswersTheJobsQuestionsThenShowsTheScoreAndTheCongratulations() {
        // This account's phone is already verified, so apply goes straight to the questions.
        logIn("9876543210", "password123");
        // Noon local time, so the call button can appear after applying.
        TimeZone.setDefault(zoneAt(12));
        ActivityController<JobInformationActivity> controller = open(JobInformationActivity.class, job("20003", "0"));
        JobInformationActivity details = controller.get();
        awaitFullDetails(details);
        details.findViewById(R.id.action).performClick();
        Intent asked = nextScreen();
        assertEquals(JobApplyQuestionActivity.class.getName(), asked.getComponent().getClassName());

        // One page per kind of question the driver's job asks, then the photo.
        controller.pause().stop();
        ActivityController<JobApplyQuestionActivity> asking = open(JobApplyQuestionActivity.class, asked);
        JobApplyQuestionActivity questions = asking.get();
        View questionsScreen = questions.getWindow().getDecorView();
        // The question screen's header shows the job it is for.
        Host.await(() -> "Delivery van driver".equals(text(questionsScreen, R.id.job_title)));
        answer(questions, SingleAttributeFragment.class, "Yes");
        // Turned on the second question, the screen comes back on it, with its strip as it was.
        questions = asking.recreate().get();
        LinearLayout strip = questions.findViewById(R.id.progress_layout);
        // The strip's weight sum is set once the pages are known; after the recreate it comes from
        // restored state.
        Host.await(() -> strip.getWeightSum() > 0);
        frames();
        assertEquals(2, strip.getChildCount());
        answer(questions, MultiAttributeFragment.class, "Car", "Truck");
        answer(questions, FreeTextFragment.class, "7");
        answer(questions, SingleAttributeFragment.class, "10th Standard");
        // The photo page takes no answer and is only submitted.
        answer(questions, JobApplyProfileImageFragment.class);
        // Submitting the last page starts a service to send the application; running it lets the
        // screen finish with RESULT_OK.
        Host.runStartedServices();
        Host.await(questions::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());

        // Back on the job: the stand-in's score and the congratulations, with the employer's number to call.
        controller.restart();
        // The result is delivered between restart and resume, the order Android uses for
        // onActivityResult.
        shadowOf(details).receiveResult(asked, Activity.RESULT_OK, null);
        controller.resume();
        // The score comes from the backend's reply to the application.
        assertEquals("Score : 100", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        Host.await(() -> dialog(details, CongratsDialogFragment.TAG) != null
                && dialog(details, CongratsDialogFragment.TAG).getDialog() != null);
        View congrats = dialog(details, CongratsDialogFragment.TAG).getDialog().findViewById(R.id.action_home).getRootView();
        assertEquals("Congratulations!", text(congrats, R.id.dialog_title));
        assertEquals(context.getString(R.string.txt_congrats_with_call), text(congrats, R.id.dialog_description));
        Host.await(() -> details.findViewById(R.id.call_button).getVisibility() == View.VISIBLE);
        // The congratulations button dials the employer on the number the backend gives.
        congrats.findViewById(R.id.action_home).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+918049000001", dial.getData().getSchemeSpecificPart());

        // Another driver's job asks the same questions, and the number given before shows again.
        JobInformationActivity other = details(job("20002", "0"));
        // Same account, so apply again goes straight to the questions.
        other.findViewById(R.id.action).performClick();
        JobApplyQuestionActivity again = open(JobApplyQuestionActivity.class, nextScreen()).get();
        // With no answers given, the first two pages are submitted as they stand.
        answer(again, SingleAttributeFragment.class);
        answer(again, MultiAttributeFragment.class);
        Host.await(() -> again.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FreeTextFragment
                && again.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
        EditText years = again.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.value);
        // The free-text page is prefilled with the years typed for the first job.
        Host.await(() -> "7".equals(years.getText().toString()));
    }

    @Test
    public void applyingWithAnUnverifiedPhoneAsksForTheOtpFirst() {
        // Host.signUp creates an account whose phone is not verified.
        Host.signUp(context, MOBILE);
        logIn(MOBILE, "secret1");
        JobInformationActivity details = details(job("20003", "0"));
        details.findViewById(R.id.action).performClick();
        otpDialog(details);
        assertNotNull(Host.backend().lastOtp(MOBILE));
        // Nothing is queued for sync and no service starts before the phone is verified.
        assertEquals(0, count(BJProvider.URI_SYNC_DATA, null));
        assertNull(shadowOf(context).getNextStartedService());
    }

    @Test
    public void withoutAConnectionTheOtpDialogSaysTheCodeWasNotSent() {
        Host.signUp(context, MOBILE);
        logIn(MOBILE, "secret1");
        JobInformationActivity details = details(job("20003", "0"));
        // Goes offline only after the details have loaded, so the OTP send is the call that fails.
        Host.offline();
        details.findViewById(R.id.action).performClick();
        Host.await(() -> context.getString(R.string.send_otp_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withdrawingFromTheDetailsChangesTheStatusAtTheStandInAndInTheList() {
        logIn("9876543210", "password123");
        // Item 1 of the pager is the my-applications list.
        ActivityController<HomeActivity> home = open(HomeActivity.class, new Intent(context, HomeActivity.class));
        ((ViewPager) home.get().findViewById(R.id.pager)).setCurrentItem(1);
        // The pager creates page fragments lazily, so both the fragment and its view are awaited.
        Host.await(() -> myApplications(home.get()) != null && myApplications(home.get()).getView() != null);
        Fragment myApplications = myApplications(home.get());
        RecyclerView list = myApplications.getView().findViewById(R.id.home_list);
        Host.await(() -> list.getAdapter().getItemCount() > 0);
        View row = row(list, R.id.job_title, "Two-wheeler delivery executive");
        assertEquals("Applied", text(row, R.id.application_status));
        row.performClick();
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        // Home goes to the back while the details are in front.
        home.pause().stop();

        JobInformationActivity details = details(opened);
        TextView withdraw = details.findViewById(R.id.apply);
        // For a job already applied to, the apply button shows the withdraw title.
        Host.await(() -> context.getString(R.string.title_remove_application).equals(withdraw.getText().toString()));
        withdraw.performClick();
        // Withdrawing starts a service; running it sends the change to the backend before the
        // screen finishes.
        Host.runStartedServices();
        Host.await(details::isFinishing);
        assertEquals("Withdrawn", standInStatus("20013"));

        // Back on the list, pulling it to refresh shows the new status.
        home.restart().resume();
        ((SwipeRefreshLayout.OnRefreshListener) myApplications).onRefresh();
        // The row is looked up afresh on each poll, because the refresh rebinds the list and the
        // old row view may be reused.
        Host.await(() -> {
            frames();
            return "Withdrawn".equals(text(row(list, R.id.job_title, "Two-wheeler delivery executive"), R.id.application_status));
        });
    }

    /**
     * FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>, so
     * this finds page 1 once it exists and returns null before then.
     */
    private static Fragment myApplications(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
    }
}
