package com.cyteria.app.domain.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.interactor.interactorimpl.AnonymousLoginInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.AppUpdateInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.BasicAttributesInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.ChangePasswordInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.ForgotPasswordInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.GCMInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.LoginInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.LogoutInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.SendOTPInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.SignupInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.UpdateProfileInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.UploadProfilePicInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.VerifyPhoneInteractorImpl;
import com.cyteria.app.domain.repository.api.model.ForceUpdateModel;
import com.cyteria.app.domain.repository.api.model.UserResponse;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.CategoryAttributesApiRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.CommonsApiRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.UserApiRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.OtpRequest;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.ResendOtpRequest;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.ContactDetail;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.User;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.testing.Host;
import com.cyteria.app.testing.Host.Reply;
import com.cyteria.app.utils.PreferencesManager;
import com.cyteria.stubs.backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;

/**
 * The account and catalogue jobs through the app's own interactors and repositories, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInteractorsTest {

    private static final AtomicInteger MOBILES = new AtomicInteger(900000000);
    private final Backend backend = Host.backend();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        backend.reset();
    }

    private static String newMobile() {
        return "9" + MOBILES.incrementAndGet();
    }

    private Reply<LoginInteractor.ResponseCallback> login(String user, String password) {
        Reply<LoginInteractor.ResponseCallback> reply = new Reply<>(LoginInteractor.ResponseCallback.class);
        new LoginInteractorImpl().execute(user, password, new AuthenticationAPIRepository(), reply.callback);
        reply.await();
        return reply;
    }

    private UserDetails signupDetails(String mobile) {
        User user = new User();
        user.setPassword("secret1");
        ContactDetail contact = new ContactDetail();
        contact.setContactType(2);
        contact.setValue(mobile);
        user.addContactDetails(contact);
        UserDetails details = new UserDetails();
        details.setUser(user);
        return details;
    }

    private String signup(String mobile) {
        return Host.signUp(context, mobile)[0];
    }

    @Test
    public void anonymousTokenLoginAndLogout() {
        Reply<AnonymousLoginInteractor.ResponseCallback> anonymous = new Reply<>(AnonymousLoginInteractor.ResponseCallback.class);
        new AnonymousLoginInteractorImpl().execute(new AuthenticationAPIRepository(), anonymous.callback);
        assertEquals("OnLoginSuccess", anonymous.await());
        assertNotNull(((Headers) anonymous.arg(1)).get("Access-Token"));

        assertEquals("onLoginError", login("9876543210", "wrong").await());

        Reply<LoginInteractor.ResponseCallback> ok = login("9876543210", "password123");
        assertEquals("OnLoginSuccess", ok.await());
        Headers headers = (Headers) ok.arg(1);
        assertNotNull(headers.get("Refresh-Token"));
        assertEquals("JOBSEEKER", ((UserResponse) ok.arg(2)).getRole());
        assertEquals("101", ((UserResponse) ok.arg(2)).getUserID());

        String token = headers.get("Access-Token");
        Reply<LogoutInteractor.ResponseCallback> logout = new Reply<>(LogoutInteractor.ResponseCallback.class);
        new LogoutInteractorImpl().execute(token, new AuthenticationAPIRepository(), logout.callback);
        assertEquals("OnLogoutSuccess", logout.await());
        Reply<LogoutInteractor.ResponseCallback> again = new Reply<>(LogoutInteractor.ResponseCallback.class);
        new LogoutInteractorImpl().execute(token, new AuthenticationAPIRepository(), again.callback);
        assertEquals("onLogoutError", again.await());
    }

    @Test
    public void signupRefusesAnExistingPhoneAndVerifiesItByOtp() {
        String mobile = newMobile();
        String token = signup(mobile);
        Reply<SignupInteractor.ResponseCallback> twice = new Reply<>(SignupInteractor.ResponseCallback.class);
        new SignupInteractorImpl(context).execute(signupDetails(mobile), new AuthenticationAPIRepository(), twice.callback);
        assertEquals("onUserAlreadyExistsError", twice.await());

        ResendOtpRequest send = new ResendOtpRequest();
        send.setContactInformationType("MobileNumber");
        Reply<SendOTPInteractor.ResponseCallback> sent = new Reply<>(SendOTPInteractor.ResponseCallback.class);
        new SendOTPInteractorImpl().execute(token, send, new AuthenticationAPIRepository(), sent.callback);
        assertEquals("onSendOTPSuccess", sent.await());
        String otp = backend.lastOtp(mobile);
        assertTrue(otp, otp.matches("\\d{4}"));

        assertEquals("onError", verify(token, otp.equals("0000") ? "1111" : "0000"));
        assertEquals("onVerifySuccess", verify(token, otp));
    }

    private String verify(String token, String code) {
        OtpRequest request = new OtpRequest();
        request.setContactInformationType("MobileNumber");
        request.setOtp(code);
        Reply<VerifyPhoneInteractor.ResponseCallback> reply = new Reply<>(VerifyPhoneInteractor.ResponseCallback.class);
        new VerifyPhoneInteractorImpl().execute(token, request, new AuthenticationAPIRepository(), reply.callback);
        return reply.await();
    }

    @Test
    public void forgottenAndChangedPasswords() {
        String mobile = newMobile();
        signup(mobile);
        Reply<ForgotPasswordInteractor.ResponseCallback> unknown = new Reply<>(ForgotPasswordInteractor.ResponseCallback.class);
        new ForgotPasswordInteractorImpl().execute("9999999999", new AuthenticationAPIRepository(), unknown.callback);
        assertEquals("onError", unknown.await());
        Reply<ForgotPasswordInteractor.ResponseCallback> known = new Reply<>(ForgotPasswordInteractor.ResponseCallback.class);
        new ForgotPasswordInteractorImpl().execute(mobile, new AuthenticationAPIRepository(), known.callback);
        assertEquals("onForgotPasswordSuccess", known.await());

        String password = backend.lastOtp(mobile);
        String token = ((Headers) login(mobile, password).arg(1)).get("Access-Token");
        Reply<ChangePasswordInteractor.ResponseCallback> wrong = new Reply<>(ChangePasswordInteractor.ResponseCallback.class);
        new ChangePasswordInteractorImpl().execute(token, "not-it", "newpass1", new AuthenticationAPIRepository(), wrong.callback);
        assertEquals("onChangePasswordError", wrong.await());
        Reply<ChangePasswordInteractor.ResponseCallback> right = new Reply<>(ChangePasswordInteractor.ResponseCallback.class);
        new ChangePasswordInteractorImpl().execute(token, password, "newpass1", new AuthenticationAPIRepository(), right.callback);
        assertEquals("onChangePasswordSuccess", right.await());
        assertEquals("OnLoginSuccess", login(mobile, "newpass1").await());
    }

    @Test
    public void basicAttributesFillTheLocalTables() {
        Reply<BasicAttributesInteractor.ResponseCallback> reply = new Reply<>(BasicAttributesInteractor.ResponseCallback.class);
        new BasicAttributesInteractorImpl(context).getBasicAttributes(new CategoryAttributesApiRepository(), reply.callback);
        assertEquals("OnSuccess", reply.await());
        try (Cursor gender = context.getContentResolver().query(BJProvider.URI_JQ_PROFILE_ATTRIBUTES_DATA, null, null,
                new String[]{"Gender"}, null)) {
            assertEquals(1, gender.getCount());
        }
        try (Cursor driver = context.getContentResolver().query(BJProvider.URI_JOB_CATEGORY, null, "category_id=?",
                new String[]{"0"}, null)) {
            assertTrue(driver.moveToFirst());
            assertEquals("Driver", driver.getString(driver.getColumnIndex("category_name")));
        }
    }

    @Test
    public void profileLoadsMergesUpdatesAndTakesAPhoto() throws Exception {
        String token = ((Headers) login("9876543210", "password123").arg(1)).get("Access-Token");
        Reply<BasicAttributesInteractor.ResponseCallback> loaded = new Reply<>(BasicAttributesInteractor.ResponseCallback.class);
        new BasicAttributesInteractorImpl(context).getUserDetails(token, "101", new UserApiRepository(), loaded.callback);
        assertEquals("OnSuccess", loaded.await());
        assertEquals("5001", PreferencesManager.getString(context, "job_seeker_id"));
        assertEquals(1, PreferencesManager.getInt(context, "gender"));

        User user = new User();
        user.setAboutMe("Careful driver");
        UserDetails update = new UserDetails();
        update.setUser(user);
        Reply<UpdateProfileInteractor.ResponseCallback> updated = new Reply<>(UpdateProfileInteractor.ResponseCallback.class);
        new UpdateProfileInteractorImpl(context).execute(token, "5001", update, new UserApiRepository(), updated.callback);
        assertEquals("onSuccess", updated.await());
        try (Cursor row = context.getContentResolver().query(BJProvider.URI_USERS, null, "job_seeker_id=?", new String[]{"5001"}, null)) {
            assertTrue(row.moveToLast());
            assertEquals("Careful driver", row.getString(row.getColumnIndex("about_me")));
            assertTrue(row.getString(row.getColumnIndex("first_name")).length() > 0);
        }
        // The rest of the profile survived the partial update.
        assertEquals(1, PreferencesManager.getInt(context, "gender"));

        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        Reply<UploadProfilePicInteractor.ResponseCallback> uploaded = new Reply<>(UploadProfilePicInteractor.ResponseCallback.class);
        new UploadProfilePicInteractorImpl().execute(token, "5001", "101",
                new JSONObject().put("update_profile", photo.getPath()).toString(), new UserApiRepository(), uploaded.callback);
        assertEquals("onSuccess", uploaded.await());
        String pictureId = (String) uploaded.arg(1);
        assertTrue(pictureId, pictureId.matches("\\d+"));

        Reply<BasicAttributesInteractor.ResponseCallback> reloaded = new Reply<>(BasicAttributesInteractor.ResponseCallback.class);
        new BasicAttributesInteractorImpl(context).getUserDetails(token, "101", new UserApiRepository(), reloaded.callback);
        reloaded.await();
        assertEquals("services/getimage.aspx?id=" + pictureId, PreferencesManager.getString(context, "profile_pic"));
    }

    @Test
    public void appUpdateCheckAndPushRegistration() {
        Reply<AppUpdateInteractor.ResponseCallback> none = new Reply<>(AppUpdateInteractor.ResponseCallback.class);
        new AppUpdateInteractorImpl().execute(new AuthenticationAPIRepository(), 1, none.callback);
        assertEquals("OnSuccess", none.await());
        assertEquals(0, ((ForceUpdateModel) none.arg(1)).getNotificationId());

        backend.setAppVersion(7, "2.0", 2, "Please update");
        try {
            Reply<AppUpdateInteractor.ResponseCallback> forced = new Reply<>(AppUpdateInteractor.ResponseCallback.class);
            new AppUpdateInteractorImpl().execute(new AuthenticationAPIRepository(), 1, forced.callback);
            forced.await();
            ForceUpdateModel model = (ForceUpdateModel) forced.arg(1);
            assertEquals(7, model.getAppVersionCode());
            assertEquals(2, model.getNotificationId());
        } finally {
            backend.setAppVersion(0, null, 0, null);
        }

        String token = ((Headers) login("9876543210", "password123").arg(1)).get("Access-Token");
        Reply<GCMInteractor.ResponseCallback> registered = new Reply<>(GCMInteractor.ResponseCallback.class);
        new GCMInteractorImpl().execute(token, "fcm-token-1", "Android", 101, new CommonsApiRepository(), registered.callback);
        assertEquals("onGCMRegistrationSuccess", registered.await());
        assertEquals("fcm-token-1", backend.pushRegistration(101));
    }
}
