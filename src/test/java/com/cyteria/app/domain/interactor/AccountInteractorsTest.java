/*
 * Runs the app's real interactor classes with real Retrofit repositories against the backend that
 * Host.backend() starts. It covers anonymous and password login, logout, refused sign-ups,
 * attribute and category loading, profile update and photo upload. Each call hands the interactor
 * a Reply whose callback implements that interactor's ResponseCallback. await() blocks until one
 * callback method fires and returns its name, and arg(n) gives that call's n-th argument. Results
 * are checked both in the callback arguments and where the interactors store them: the provider's
 * tables and PreferencesManager.
 */
package com.cyteria.app.domain.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.interactor.interactorimpl.AnonymousLoginInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.BasicAttributesInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.BasicCategoriesInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.LoginInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.LogoutInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.UpdateProfileInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.UploadProfilePicInteractorImpl;
import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.domain.repository.api.model.UserResponse;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.CategoryAttributesApiRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.UserApiRepository;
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

import okhttp3.Headers;

/**
 * The account and catalogue jobs through the app's own interactors and repositories, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInteractorsTest {

    /**
     * One backend is shared by all tests. It is reset before each one, so sign-ups or profile
     * edits from one test cannot leak into the next.
     */
    private final Backend backend = Host.backend();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        backend.reset();
    }

    /**
     * Logs in with a fresh AuthenticationAPIRepository and waits, so the returned Reply already
     * holds the outcome.
     */
    private Reply<LoginInteractor.ResponseCallback> login(String user, String password) {
        Reply<LoginInteractor.ResponseCallback> reply = new Reply<>(LoginInteractor.ResponseCallback.class);
        new LoginInteractorImpl().execute(user, password, new AuthenticationAPIRepository(), reply.callback);
        reply.await();
        return reply;
    }

    @Test
    public void anonymousTokenLoginAndLogout() {
        Reply<AnonymousLoginInteractor.ResponseCallback> anonymous = new Reply<>(AnonymousLoginInteractor.ResponseCallback.class);
        new AnonymousLoginInteractorImpl().execute(new AuthenticationAPIRepository(), anonymous.callback);
        // Callback names are compared exactly, including case, which differs between interfaces:
        // for example OnSuccess for attributes but onSuccess for profile updates.
        assertEquals("OnLoginSuccess", anonymous.await());
        // The second callback argument is the response's Headers, which carry the issued token.
        assertNotNull(((Headers) anonymous.arg(1)).get("Access-Token"));

        assertEquals("onLoginError", login("9876543210", "wrong").await());

        Reply<LoginInteractor.ResponseCallback> ok = login("9876543210", "password123");
        assertEquals("OnLoginSuccess", ok.await());
        // The seeker 9876543210 logs in as user 101 with role JOBSEEKER and also gets a
        // Refresh-Token.
        Headers headers = (Headers) ok.arg(1);
        assertNotNull(headers.get("Refresh-Token"));
        assertEquals("JOBSEEKER", ((UserResponse) ok.arg(2)).getRole());
        assertEquals("101", ((UserResponse) ok.arg(2)).getUserID());

        // Logout is given the access token from this login.
        String token = headers.get("Access-Token");
        Reply<LogoutInteractor.ResponseCallback> logout = new Reply<>(LogoutInteractor.ResponseCallback.class);
        new LogoutInteractorImpl().execute(token, new AuthenticationAPIRepository(), logout.callback);
        assertEquals("OnLogoutSuccess", logout.await());
    }

    @Test
    public void basicAttributesFillTheLocalTables() {
        Reply<BasicAttributesInteractor.ResponseCallback> reply = new Reply<>(BasicAttributesInteractor.ResponseCallback.class);
        new BasicAttributesInteractorImpl(context).getBasicAttributes(new CategoryAttributesApiRepository(), reply.callback);
        assertEquals("OnSuccess", reply.await());
        // The selection is null and the args are {"Gender"}: the provider's own query takes the
        // attribute name, and exactly one row must match.
        try (Cursor gender = context.getContentResolver().query(BJProvider.URI_JQ_PROFILE_ATTRIBUTES_DATA, null, null,
                new String[]{"Gender"}, null)) {
            assertEquals(1, gender.getCount());
        }
        // Category id 0 is Driver in the loaded list, the same id the job search uses for drivers.
        try (Cursor driver = context.getContentResolver().query(BJProvider.URI_JOB_CATEGORY, null, "category_id=?",
                new String[]{"0"}, null)) {
            assertTrue(driver.moveToFirst());
            assertEquals("Driver", driver.getString(driver.getColumnIndex("category_name")));
        }
    }

    @Test
    public void refusedSignUpsCarryTheBackendsMessage() {
        // The backend refuses a null password, and its error text reaches the caller as the second
        // argument.
        Reply<SignupInteractor.ResponseCallback> noPassword = Host.signUp(context, "9000000001", null);
        assertEquals("onLoginError", noPassword.await());
        assertTrue(((String) noPassword.arg(1)).contains("A mobile number and a password are required"));
        Reply<SignupInteractor.ResponseCallback> existing = Host.signUp(context, "9876543210", "secret1");
        // An existing number gets its own callback rather than the generic error.
        assertEquals("onUserAlreadyExistsError", existing.await());
        assertTrue(((String) existing.arg(1)).contains("User already exists"));
    }

    @Test
    public void anErrorStatusForTheCategoryListIsReportedAsAnError() {
        // Retrofit needs a base URL ending in a slash, so the appended segment keeps one. The
        // repositories below are created after the change, and the property is put back in finally
        // so later tests reach the normal paths.
        String baseUrl = System.getProperty(APIUtils.BASE_URL_PROPERTY);
        // The stand-in answers 404 under a path it does not serve.
        System.setProperty(APIUtils.BASE_URL_PROPERTY, baseUrl + "gone/");
        try {
            Reply<BasicCategoriesInteractor.ResponseCallback> categories = new Reply<>(BasicCategoriesInteractor.ResponseCallback.class);
            new BasicCategoriesInteractorImpl(context).getCategoryList(new CategoryAttributesApiRepository(), categories.callback);
            assertEquals("onError", categories.await());
            Reply<BasicAttributesInteractor.ResponseCallback> attributes = new Reply<>(BasicAttributesInteractor.ResponseCallback.class);
            new BasicAttributesInteractorImpl(context).getCategoryList(new CategoryAttributesApiRepository(), attributes.callback);
            assertEquals("onError", attributes.await());
        } finally {
            System.setProperty(APIUtils.BASE_URL_PROPERTY, baseUrl);
        }
    }

    @Test
    public void profileLoadsMergesUpdatesAndTakesAPhoto() throws Exception {
        String token = ((Headers) login("9876543210", "password123").arg(1)).get("Access-Token");
        Reply<BasicAttributesInteractor.ResponseCallback> loaded = new Reply<>(BasicAttributesInteractor.ResponseCallback.class);
        // Loading user 101 writes the profile into preferences, including job seeker id 5001 and
        // gender 1.
        new BasicAttributesInteractorImpl(context).getUserDetails(token, "101", new UserApiRepository(), loaded.callback);
        assertEquals("OnSuccess", loaded.await());
        assertEquals("5001", PreferencesManager.getString(context, "job_seeker_id"));
        assertEquals(1, PreferencesManager.getInt(context, "gender"));

        // Only aboutMe is set, which makes this a partial update of seeker 5001.
        User user = new User();
        user.setAboutMe("Careful driver");
        UserDetails update = new UserDetails();
        update.setUser(user);
        Reply<UpdateProfileInteractor.ResponseCallback> updated = new Reply<>(UpdateProfileInteractor.ResponseCallback.class);
        new UpdateProfileInteractorImpl(context).execute(token, "5001", update, new UserApiRepository(), updated.callback);
        assertEquals("onSuccess", updated.await());
        try (Cursor row = context.getContentResolver().query(BJProvider.URI_USERS, null, "job_seeker_id=?", new String[]{"5001"}, null)) {
            // The last matching row in cursor order is read. A non-empty first_name shows that the
            // untouched fields were kept alongside the new about_me.
            assertTrue(row.moveToLast());
            assertEquals("Careful driver", row.getString(row.getColumnIndex("about_me")));
            assertTrue(row.getString(row.getColumnIndex("first_name")).length() > 0);
        }
        // The rest of the profile survived the partial update.
        assertEquals(1, PreferencesManager.getInt(context, "gender"));

        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // These are only the first four bytes of the PNG signature, not a full image, and they
            // are enough for the upload to succeed here.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        Reply<UploadProfilePicInteractor.ResponseCallback> uploaded = new Reply<>(UploadProfilePicInteractor.ResponseCallback.class);
        // The file path travels inside a JSON string under update_profile, together with seeker id
        // 5001 and user id 101.
        new UploadProfilePicInteractorImpl().execute(token, "5001", "101",
                new JSONObject().put("update_profile", photo.getPath()).toString(), new UserApiRepository(), uploaded.callback);
        assertEquals("onSuccess", uploaded.await());
        String pictureId = (String) uploaded.arg(1);
        assertTrue(pictureId, pictureId.matches("\\d+"));

        Reply<BasicAttributesInteractor.ResponseCallback> reloaded = new Reply<>(BasicAttributesInteractor.ResponseCallback.class);
        new BasicAttributesInteractorImpl(context).getUserDetails(token, "101", new UserApiRepository(), reloaded.callback);
        reloaded.await();
        // Reloading the profile shows the upload is linked to it: profile_pic holds the picture id
        // that the upload returned.
        assertEquals("services/getimage.aspx?id=" + pictureId, PreferencesManager.getString(context, "profile_pic"));
    }
}
