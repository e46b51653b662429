/*
 * Drives login, forgotten password, password change and settings through real activities built by
 * Robolectric, after resetting the shared Backend before each test. Helpers build a screen, type
 * into its fields and tap, and then Host's waiting and service running carry the app's network
 * calls and started services through. Results are checked in preferences, shadow activity results,
 * toasts, snackbars, and by logging in directly at the backend through LoginInteractorImpl.
 * Screens started for a result are chained by hand: the test takes each recorded intent from the
 * shadow and feeds a result back with receiveResult.
 */
package com.cyteria.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.domain.interactor.LoginInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.LoginInteractorImpl;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.testing.Host;
import com.cyteria.app.testing.Host.Reply;
import com.cyteria.app.ui.activity.ChangePasswordActivity;
import com.cyteria.app.ui.activity.GenderActivity;
import com.cyteria.app.ui.activity.HomeActivity;
import com.cyteria.app.ui.activity.LanguageActivity;
import com.cyteria.app.ui.activity.LocationActivity;
import com.cyteria.app.ui.activity.LoginActivity;
import com.cyteria.app.ui.activity.ProfileValidateActivity;
import com.cyteria.app.ui.activity.SettingsActivity;
import com.cyteria.app.utils.PreferencesManager;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import okhttp3.Headers;

/**
 * The account jobs through their screens against the backend stand-in: log in from the entry
 * screen, forgotten password, change password and the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The seeded job seeker's credentials. The checks below expect this account to be user 101 and
     * job seeker 5001.
     */
    private static final String MOBILE = "9876543210";
    private static final String PASSWORD = "password123";

    /**
     * The Robolectric application, which all tests use to read preferences and resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void seed() {
        // The backend outlives each test inside the sandbox, so every test starts by resetting it.
        Host.backend().reset();
    }

    @Test
    public void logInFromTheSignInLinkStoresTheUserAndLandsOnHome() {
        // setup() takes the activity through create, start, resume and visible.
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // The entry screen's start-up services are run by hand. The wait below needs an
        // AccessToken stored before the sign-in link is tapped.
        Host.runStartedServices();
        Host.await(() -> PreferencesManager.getString(app, "AccessToken", null) != null);
        language.findViewById(R.id.txt_already_sign_in).performClick();
        // Robolectric only records the start, so the test builds ProfileValidateActivity itself
        // from the recorded intent.
        IntentForResult toValidate = shadowOf(language).getNextStartedActivityForResult();
        ProfileValidateActivity validate = Robolectric.buildActivity(ProfileValidateActivity.class,
                toValidate.intent).setup().get();
        // ProfileValidateActivity in turn starts the login screen for a result; that intent is
        // used to build it.
        IntentForResult toLogin = shadowOf(validate).getNextStartedActivityForResult();

        LoginActivity login = logIn(toLogin.intent, MOBILE, PASSWORD);
        // A stored RefreshToken shows that the login answer has been handled.
        Host.await(() -> PreferencesManager.getString(app, "RefreshToken", null) != null);
        // Runs the services that the login started before waiting for the login screen to finish.
        Host.runStartedServices();
        Host.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("101", PreferencesManager.getString(app, "USER_ID"));
        assertEquals("5001", PreferencesManager.getString(app, "job_seeker_id"));
        assertEquals("JOBSEEKER", PreferencesManager.getString(app, "profile_role"));
        // The push token that the app registered at the backend for user 101 must be the one
        // Firebase gives.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Host.backend().pushRegistration(101));

        // The stand-in's profile is complete, so profile validation returns at once.
        shadowOf(validate).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        assertTrue(validate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
        assertTrue(PreferencesManager.getBoolean(app, "is_profile_updated"));
        // Feeding OK back to the entry screen makes it start home and finish.
        shadowOf(language).receiveResult(toValidate.intent, Activity.RESULT_OK, null);
        Intent toHome = shadowOf(language).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        assertTrue(language.isFinishing());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        assertEquals("Bengaluru", ((TextView) home.findViewById(R.id.loc_name)).getText().toString());
        // The user name is awaited rather than read at once, because it is filled in after later
        // work runs.
        Host.await(() -> "Ravi Kumar".equals(((TextView) home.findViewById(R.id.username)).getText().toString()));
    }

    @Test
    public void anIncompleteProfileGoesThroughLocationAndGenderBeforeReturning() {
        // A newly signed-up seeker rather than the seeded one, so validation has to take the extra
        // steps below.
        Host.signUp(app, "9000000001");
        ProfileValidateActivity validate = Robolectric.buildActivity(ProfileValidateActivity.class,
                new Intent(app, ProfileValidateActivity.class).setAction(ProfileValidateActivity.ACTION_LOGIN)).setup().get();
        IntentForResult toLogin = shadowOf(validate).getNextStartedActivityForResult();
        LoginActivity login = logIn(toLogin.intent, "9000000001", "secret1");
        Host.await(() -> PreferencesManager.getString(app, "RefreshToken", null) != null);
        Host.runStartedServices();
        Host.await(login::isFinishing);

        // Each step's result is fed back by hand, since Robolectric never runs the started
        // screens; RESULT_OK with no data moves validation to its next step.
        shadowOf(validate).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        IntentForResult toLocation = shadowOf(validate).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), toLocation.intent.getComponent().getClassName());
        shadowOf(validate).receiveResult(toLocation.intent, Activity.RESULT_OK, null);
        IntentForResult toGender = shadowOf(validate).getNextStartedActivityForResult();
        assertEquals(GenderActivity.class.getName(), toGender.intent.getComponent().getClassName());
        shadowOf(validate).receiveResult(toGender.intent, Activity.RESULT_OK, null);
        // Runs what the last step started before waiting for validation to finish.
        Host.runStartedServices();
        Host.await(validate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
        assertTrue(PreferencesManager.getBoolean(app, "is_profile_updated"));
    }

    @Test
    public void emptyFieldsShowTheirErrorAndStoreNothing() {
        // Both fields empty gives the empty-fields message. A user name with an empty password
        // gives a different message on the next screen.
        LoginActivity login = logIn(new Intent(app, LoginActivity.class), "", "");
        assertEquals(app.getString(R.string.txt_login_empty_error), errorShown(login));

        login = logIn(new Intent(app, LoginActivity.class), MOBILE, "");
        assertEquals(app.getString(R.string.txt_login_error), errorShown(login));
        // Checked once, after both failed attempts.
        assertNothingStored();
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStoresNothing() {
        LoginActivity login = logIn(new Intent(app, LoginActivity.class), MOBILE, "wrong-password");
        // The error comes only after the backend answers, so it is awaited before it is read.
        Host.await(() -> login.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals("User ID/Password Combination is wrong. Please try again.", errorShown(login));
        assertNothingStored();
    }

    @Test
    public void anEmployerAccountIsRefusedAndPointedToTheEmployerApp() {
        LoginActivity login = logIn(new Intent(app, LoginActivity.class), "9123456780", "employer123");
        Host.await(() -> login.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        // The message resource holds HTML; Html.fromHtml(...).toString() strips the markup the
        // same way the TextView shows it.
        assertEquals(Html.fromHtml(app.getString(R.string.txt_wrong_login_error)).toString(), errorShown(login));
        assertNothingStored();
        assertFalse(login.isFinishing());

        // The first tap starts a view of the employer app's store page.
        login.findViewById(R.id.error_layout).performClick();
        assertEquals("market://details?id=com.cyteria.employer",
                shadowOf(login).getNextStartedActivity().getDataString());
        // With checkActivities(true), Robolectric throws when no activity resolves a started
        // intent. The second tap checks that the screen stays open even so.
        shadowOf(app).checkActivities(true);
        login.findViewById(R.id.error_layout).performClick();
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordOfAKnownPhoneIsTextedAndConfirmed() {
        DialogFragment dialog = forgotPassword(MOBILE);
        View send = dialog.getDialog().findViewById(R.id.btn_send_new_password);
        ((TextView) dialog.getDialog().findViewById(R.id.phone_number)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(send.isEnabled());
        send.performClick();
        // The confirmation toast is awaited first, and then the dialog's dismissal, which
        // getDialog() reports as null.
        Host.await(() -> app.getString(R.string.txt_toast_password_changes_by_mobile)
                .equals(ShadowToast.getTextOfLatestToast()));
        Host.await(() -> dialog.getDialog() == null);

        // The temporary password the backend sent by SMS logs in, and the old password no longer
        // does.
        String temporary = Host.backend().lastOtp(MOBILE);
        assertNotNull(temporary);
        assertEquals("OnLoginSuccess", loginAtTheStandIn(MOBILE, temporary).await());
        assertEquals("onLoginError", loginAtTheStandIn(MOBILE, PASSWORD).await());
    }

    @Test
    public void forgottenPasswordOfAnEmptyOrUnknownPhoneOrWithoutAConnectionShowsItsError() {
        DialogFragment empty = forgotPassword("");
        // An empty phone keeps the send button disabled, so no request can be made.
        assertFalse(empty.getDialog().findViewById(R.id.btn_send_new_password).isEnabled());
        // Dismissed so that the next dialog is the one found by its tag.
        empty.dismiss();

        DialogFragment unknown = forgotPassword("9000000009");
        unknown.getDialog().findViewById(R.id.btn_send_new_password).performClick();
        // An unknown phone gets the same network-error toast as a lost connection, and the dialog
        // stays open for another try.
        Host.await(() -> app.getString(R.string.txt_snackbar_network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(unknown.getDialog());
        assertNull(Host.backend().lastOtp("9000000009"));

        DialogFragment offline = forgotPassword(MOBILE);
        // Counted before the tap, so the wait below needs a new toast rather than the one left by
        // the unknown phone.
        int toasts = ShadowToast.shownToastCount();
        Host.offline();
        offline.getDialog().findViewById(R.id.btn_send_new_password).performClick();
        Host.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.txt_snackbar_network_error), ShadowToast.getTextOfLatestToast());
        // Nothing was sent by SMS, and the seeded password still logs in.
        assertNull(Host.backend().lastOtp(MOBILE));
        assertEquals("OnLoginSuccess", loginAtTheStandIn(MOBILE, PASSWORD).await());
    }

    @Test
    public void changePasswordFromSettingsChangesItAtTheStandIn() {
        // changePassword logs in, opens the screen and submits; here the old password is right and
        // both new fields match.
        ChangePasswordActivity change = changePassword(PASSWORD, "newSecret9", "newSecret9");
        Host.await(change::isFinishing);
        assertEquals(app.getString(R.string.txt_toast_password_changes), ShadowToast.getTextOfLatestToast());
        // Only the new password logs in afterwards.
        assertEquals("OnLoginSuccess", loginAtTheStandIn(MOBILE, "newSecret9").await());
        assertEquals("onLoginError", loginAtTheStandIn(MOBILE, PASSWORD).await());
    }

    @Test
    public void aWrongOldPasswordAMismatchedConfirmationOrNoConnectionShowsItsErrorAndChangesNothing() {
        ChangePasswordActivity wrongOld = changePassword("not-my-password", "newSecret9", "newSecret9");
        // snackbar() idles the looper on every poll, and that idling is also what delivers the
        // backend's answer.
        Host.await(() -> snackbar(wrongOld) != null);
        // The stand-in's 401 reaches the screen as a message, which it shows as its network error.
        assertEquals(app.getString(R.string.txt_snackbar_network_error), snackbar(wrongOld));
        // After the failure the submit button is visible again for another try.
        assertEquals(View.VISIBLE, wrongOld.findViewById(R.id.btn_change_password).getVisibility());
        assertFalse(wrongOld.isFinishing());

        ChangePasswordActivity mismatch = changePassword(PASSWORD, "newSecret9", "newSecret8");
        // A mismatch is caught on the screen without any call, so it is read at once without
        // waiting.
        assertEquals(app.getString(R.string.txt_snackbar_password_does_not_match), snackbar(mismatch));

        // The same screen is corrected and resubmitted offline, which must fail with the network
        // error.
        Host.offline();
        ((EditText) mismatch.findViewById(R.id.confirm_new_password)).setText("newSecret9");
        mismatch.findViewById(R.id.btn_change_password).performClick();
        Host.await(() -> app.getString(R.string.txt_snackbar_network_error).equals(snackbar(mismatch)));
        assertEquals(View.VISIBLE, mismatch.findViewById(R.id.btn_change_password).getVisibility());
        // Points the app back at the backend before checking that the seeded password was not
        // changed.
        Host.backend();
        assertEquals("OnLoginSuccess", loginAtTheStandIn(MOBILE, PASSWORD).await());
    }

    @Test
    public void switchingTheLanguageRestartsSettingsInIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.language).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks row 1 of the language list; the checks below expect it to be the "hi" language
        // code.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work that saves the language and restarts the screen.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hi", PreferencesManager.getString(app, "language_code"));
        assertEquals("hi", Locale.getDefault().getLanguage());
        assertEquals("hi", app.getResources().getConfiguration().locale.getLanguage());
        assertTrue(settings.isFinishing());
        // Settings finishes with RESULT_LANG_CHANGED so its caller knows the language changed, and
        // starts itself again without animation.
        assertEquals(SettingsActivity.RESULT_LANG_CHANGED, shadowOf(settings).getResultCode());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
    }

    @Test
    public void rateTheAppAndAboutUsOpenTheirPages() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.txt_rate_us).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate page is built from the app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        settings.findViewById(R.id.about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals("http://www.jobportal.example/AboutUs.aspx", about.getDataString());
    }

    /** Opens the login screen with that intent, enters the user name and password and taps log in. */
    private LoginActivity logIn(Intent intent, String userName, String password) {
        // Performs no waiting; callers await what the tap leads to.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(userName);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.txt_login).performClick();
        return login;
    }

    /** Opens the forgotten-password dialog from the login screen with that user name entered. */
    private DialogFragment forgotPassword(String userName) {
        // Built without an intent, since only the dialog is needed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(userName);
        login.findViewById(R.id.forget_password).performClick();
        // Idling commits the dialog fragment's transaction; before that, findFragmentByTag would
        // not find it.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no fragment carries that tag.
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("FORGOT_PWD_TAG");
    }

    /** Logs the demo job seeker in, opens Change password from Settings and submits the three fields. */
    private ChangePasswordActivity changePassword(String old, String newPassword, String confirmation) {
        // Logs in directly at the backend, not through the login screen, and stores only the
        // access token, so Settings and the change screen act for a logged-in user.
        Reply<LoginInteractor.ResponseCallback> reply = loginAtTheStandIn(MOBILE, PASSWORD);
        assertEquals("OnLoginSuccess", reply.await());
        PreferencesManager.set(app, "AccessToken", ((Headers) reply.arg(1)).get("Access-Token"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.change_password_layout).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) change.findViewById(R.id.old_password)).setText(old);
        ((EditText) change.findViewById(R.id.new_password)).setText(newPassword);
        ((EditText) change.findViewById(R.id.confirm_new_password)).setText(confirmation);
        // Returns right after the tap; each test awaits the outcome it expects.
        change.findViewById(R.id.btn_change_password).performClick();
        return change;
    }

    /**
     * Does not wait; callers call await() on the reply and compare the callback name.
     */
    private static Reply<LoginInteractor.ResponseCallback> loginAtTheStandIn(String userName, String password) {
        Reply<LoginInteractor.ResponseCallback> reply = new Reply<>(LoginInteractor.ResponseCallback.class);
        new LoginInteractorImpl().execute(userName, password, new AuthenticationAPIRepository(), reply.callback);
        return reply;
    }

    private static String errorShown(LoginActivity login) {
        // Asserts the error layout is visible before reading it, so a hidden old message cannot
        // pass.
        assertEquals(View.VISIBLE, login.findViewById(R.id.error_layout).getVisibility());
        return ((TextView) login.findViewById(R.id.error_msg)).getText().toString();
    }

    private void assertNothingStored() {
        assertNull(PreferencesManager.getString(app, "RefreshToken", null));
        assertNull(PreferencesManager.getString(app, "USER_ID", null));
        // No started service, meaning nothing was synced after the failed login.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static String snackbar(Activity activity) {
        // Idles first so that a pending snackbar gets shown, and gives null while none is in the
        // window.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
