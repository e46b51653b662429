/*
 * Drives the app's first screens under Robolectric against the backend that Host serves. Each test
 * builds SplashActivity or LanguageActivity and lets it run, then checks the screen it opens, the
 * stored preferences, the content provider, dialogs, notifications and started intents. Screens
 * that follow one another are chained by building the next activity from the intent the previous
 * one started, so a test walks the same path a user would. Preferences that a screen reads at
 * startup are set at the top of a test, before the screen is built. setUp resets the backend and
 * saves the default locale, and tearDown puts that locale back.
 */
package com.cyteria.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.testing.Host;
import com.cyteria.app.ui.activity.HomeActivity;
import com.cyteria.app.ui.activity.LanguageActivity;
import com.cyteria.app.ui.activity.SplashActivity;
import com.cyteria.app.ui.viewmodel.LanguageModel;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * Issue 6: the start (splash and base-data sync), the language screen (language choice, intro
 * pages, employer-app link) and BaseActivity's app-update prompt, through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * The Robolectric application, through which the test reads what the screens stored in
     * preferences and in the content provider.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The JVM default locale from before the test. tearDown puts it back so that a language switch
     * made by one test cannot carry into the next.
     */
    private Locale locale;

    @Before
    public void setUp() {
        // The backend goes back to its starting state before every test, so an app update or
        // sessions left by an earlier test cannot change what the splash sees.
        Host.backend().reset();
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** Starts the app as the launcher does and plays the host until the next screen opens. */
    private Intent startApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Host.nextScreen();
    }

    private static String screen(Intent intent) {
        // Throws NullPointerException for an intent with no component, such as a market or
        // settings link, so it is only called on intents that name a screen class.
        return intent.getComponent().getClassName();
    }

    /**
     * Returns the child row whose txt_language text equals text exactly, and assumes every child
     * holds such a TextView. A missing row fails the test with an AssertionError naming the text,
     * not with a later NullPointerException.
     */
    private static View rowShowing(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View row = group.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.txt_language)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Searches depth-first for a TextView with exactly this text that is really on screen.
     * isShown() is false when the view or any ancestor is not visible, so a match on a hidden page
     * counts as false and the parent's loop goes on to its siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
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

    // ---- start and base-data sync ----

    @Test
    public void freshInstallSyncsTheBaseDataAndOpensTheLanguageScreen() {
        // A fresh install has no stored login and no base data, so the splash syncs first and then
        // opens the language screen.
        assertEquals(LanguageActivity.class.getName(), screen(startApp()));
        // The flag that marks the base-data sync as done. The two queries below check that the
        // sync wrote an attribute row with attribute_id 1 and at least one pincode into
        // BJProvider.
        assertTrue(PreferencesManager.getBoolean(context, "basic_attributed_loaded"));
        try (Cursor gender = context.getContentResolver().query(BJProvider.URI_ATTRIBUTES, null,
                "attribute_id=?", new String[]{"1"}, null)) {
            assertTrue(gender.moveToFirst());
        }
        try (Cursor pincodes = context.getContentResolver().query(BJProvider.URI_PINCODES, null, null, null, null)) {
            assertTrue(pincodes.getCount() > 0);
        }
        // The access token is waited for rather than asserted at once, as it may be stored after
        // the screen change.
        Host.await(() -> PreferencesManager.getString(context, "AccessToken") != null);
    }

    @Test
    public void storedLoginWithACompleteProfileOpensHome() {
        // A returning user: the base data was loaded before, so the splash waits on its timer.
        PreferencesManager.set(context, "basic_attributed_loaded", true);
        // A stored refresh token together with is_profile_updated is what sends the start straight
        // to HomeActivity. The test further below leaves out the profile flag and gets the
        // language screen instead.
        PreferencesManager.set(context, "RefreshToken", "refresh");
        PreferencesManager.set(context, "is_profile_updated", true);
        assertEquals(HomeActivity.class.getName(), screen(startApp()));
    }

    @Test
    public void unreachableBackendShowsTheNetworkDialog() {
        Host.offline();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Runs the services the splash started. The dialog comes only after they fail, so the
            // test waits for a dialog that holds netwrork_error_txt rather than for any dialog.
            Host.runStartedServices();
            Host.await(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.netwrork_error_txt) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(context.getString(R.string.txt_active_network_error_splash),
                    ((TextView) dialog.findViewById(R.id.netwrork_error_txt)).getText().toString());
            // A failed sync leaves the base-data flag unset.
            assertFalse(PreferencesManager.getBoolean(context, "basic_attributed_loaded"));

            // OK opens the system settings, and the splash stays open behind it instead of
            // finishing.
            dialog.findViewById(R.id.btn_ok).performClick();
            assertEquals(Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
            assertFalse(splash.isFinishing());
        } finally {
            Host.backend();
        }
    }

    @Test
    public void storedLoginWithoutACompleteProfileIsValidatedFromTheLanguageScreen() {
        PreferencesManager.set(context, "RefreshToken", "refresh");
        // With a refresh token but no is_profile_updated flag, the start goes to the language
        // screen, not to home.
        Intent next = startApp();
        assertEquals(LanguageActivity.class.getName(), screen(next));

        // Built from the splash's intent, the language screen starts the profile check for a
        // result. Answering with RESULT_OK, the answer for a valid profile, must open HomeActivity
        // and finish the language screen.
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        ShadowActivity.IntentForResult validate = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.cyteria.jobseeker.ui.activity.ACTION_CHECK_PROFILE_VALIDATE", validate.intent.getAction());
        shadowOf(activity).receiveResult(validate.intent, Activity.RESULT_OK, null);
        assertEquals(HomeActivity.class.getName(), screen(shadowOf(activity).getNextStartedActivity()));
        assertTrue(activity.isFinishing());
    }

    // ---- the language screen ----

    @Test
    public void chosenLanguageIsSavedAndShownSelectedAfterTheRestart() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ViewGroup languages = activity.findViewById(R.id.langauge_container);
        // Three language rows are built, and on a first run English is the one marked selected.
        assertEquals(3, languages.getChildCount());
        assertTrue(((LanguageModel) rowShowing(languages, "English").getTag()).isSelected());

        // Tapping Hindi stores the code hi, finishes this screen and starts LanguageActivity again
        // so that the new language takes effect.
        rowShowing(languages, "Hindi").performClick();
        assertEquals("hi", PreferencesManager.getString(context, "language_code"));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), screen(restart));

        // The restarted screen reads the stored code. Hindi's row is marked selected and drawn in
        // white_three, and English is no longer selected.
        LanguageActivity restarted = Robolectric.buildActivity(LanguageActivity.class, restart).setup().get();
        languages = restarted.findViewById(R.id.langauge_container);
        View hindi = rowShowing(languages, "Hindi");
        assertTrue(((LanguageModel) hindi.getTag()).isSelected());
        assertEquals(context.getColor(R.color.white_three),
                ((TextView) hindi.findViewById(R.id.txt_language)).getCurrentTextColor());
        assertFalse(((LanguageModel) rowShowing(languages, "English").getTag()).isSelected());
    }

    @Test
    public void choosingHindiShowsTheScreenInHindi() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        rowShowing(activity.findViewById(R.id.langauge_container), "Hindi").performClick();

        LanguageActivity restarted = Robolectric.buildActivity(LanguageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Runs the main-thread work still pending after setup, so the pager's pages and their
        // texts are in place before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // After the restart, both the button text and the first intro page must come from the
        // Hindi resources.
        assertEquals("नौकरी खोजें", ((TextView) restarted.findViewById(R.id.txt_find_a_job)).getText().toString());
        assertTrue(shows(restarted.findViewById(R.id.viewpager), "अपने पास की नौकरियाँ खोजें"));
    }

    @Test
    public void introHasFivePagesAndTheIndicatorFollowsThePage() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        LinearLayout dots = activity.findViewById(R.id.view_pager_indicater);
        // Five intro pages, with one indicator dot per page. Drawables are compared by constant
        // state, because each getDrawable call returns a new Drawable while drawables loaded from
        // the same resource share their constant state.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        Object selected = activity.getDrawable(R.drawable.selected_page_indicater).getConstantState();
        assertEquals(selected, ((ImageView) dots.getChildAt(0)).getDrawable().getConstantState());

        // Moving to the last page, index 4, must show that page's text and move the selection, so
        // that only dot 4 has the selected drawable.
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(pager, "Track your applications"));
        for (int i = 0; i < 5; i++) {
            assertEquals("dot " + i, i == 4,
                    selected.equals(((ImageView) dots.getChildAt(i)).getDrawable().getConstantState()));
        }
    }

    @Test
    public void employerLinkOpensTheEmployerAppInTheStore() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        activity.findViewById(R.id.txt_already_employer).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.cyteria.employer", market.getDataString());

        // On a device without a store app the tap leaves the screen as it is.
        shadowOf(context).checkActivities(true);
        activity.findViewById(R.id.txt_already_employer).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    // ---- BaseActivity's app-update prompt ----

    @Test
    public void forcedUpdateFromTheUpdateCheckBlocksTheNextScreen() {
        // Publishes version code 2 with notification id 2. The installed app has code 1, so the
        // update check run by the start gets this update back.
        Host.backend().setAppVersion(2, "2.0", 2, "Version 2 is required");
        Intent next = startApp();
        // The update check stores the published notification id, 2 here, in preferences. Waiting
        // for it ensures the update data is stored before the language screen is built and checks
        // it.
        Host.await(() -> PreferencesManager.getInt(context, "notification_id") == 2);
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();

        // With notification id 2 the screen shows a forced-update dialog titled
        // force_update_available, which cannot be dismissed with back.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.force_update_available), shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        // The positive button opens the app's own store page and finishes the screen, so the user
        // cannot go on without updating. Idling the looper first runs the work the click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.cyteria.app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpdateNotifiesOnlyOnce() {
        // What the update check stores for an optional update.
        PreferencesManager.set(context, "app_version", "2.0");
        PreferencesManager.set(context, "app_version_code", 2);
        PreferencesManager.set(context, "notification_id", 1);
        PreferencesManager.set(context, "app_package_name", "com.cyteria.app");
        PreferencesManager.set(context, "app_update_message", "Version 2 is out");
        // These preferences are set before the screen is built because the screen checks them when
        // it starts. Notification id 1 marks the update as optional.
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        ActivityController<LanguageActivity> screen = Robolectric.buildActivity(LanguageActivity.class).setup();
        // An optional update shows no dialog. It posts one notification, id 100, carrying the
        // stored message.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Version 2 is out", shadowOf(shadowOf(notifications).getNotification(100)).getContentText());

        // After the notification is cleared, pausing and resuming the screen posts nothing new, so
        // the notice is given once and not on every resume.
        notifications.cancelAll();
        screen.pause().resume();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void currentVersionIsNotPromptedButAnotherVersionNameIs() {
        // The installed app is version 1.0, code 1 (the manifest).
        PreferencesManager.set(context, "app_version", "1.0");
        PreferencesManager.set(context, "app_version_code", 1);
        PreferencesManager.set(context, "notification_id", 2);
        // The stored name and code equal the installed 1.0 and 1, so no dialog appears even with
        // notification id 2.
        ActivityController<LanguageActivity> screen = Robolectric.buildActivity(LanguageActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Now only the version name differs, with the code still 1, and the next resume shows the
        // dialog: a different name alone is enough to prompt.
        PreferencesManager.set(context, "app_version", "1.0.1");
        screen.pause().resume();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
