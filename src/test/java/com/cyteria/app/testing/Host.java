package com.cyteria.app.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cyteria.app.domain.interactor.SignupInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.SignupInteractorImpl;
import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.ContactDetail;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.Name;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.User;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.stubs.backend.Backend;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Headers;

/**
 * Plays the host's part in tests: one backend stand-in per test JVM that the app's base URL
 * setting points at, and a main looper that is idled until the backend's answers have arrived.
 */
public final class Host {

    private static Backend backend;

    private Host() {
    }

    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty(APIUtils.BASE_URL_PROPERTY, backend.baseUrl());
        }
        return backend;
    }

    /**
     * Signs up a new job seeker with that mobile, unverified, through the app's interactor, and
     * returns its access token and job seeker id.
     */
    public static String[] signUp(Context context, String mobile) {
        User user = new User();
        Name name = new Name();
        name.setFirstName("Asha Rao");
        name.setLastName("");
        user.setName(name);
        user.setPassword("secret1");
        ContactDetail contact = new ContactDetail();
        contact.setContactType(2);
        contact.setValue(mobile);
        user.addContactDetails(contact);
        UserDetails details = new UserDetails();
        details.setUser(user);
        Reply<SignupInteractor.ResponseCallback> reply = new Reply<>(SignupInteractor.ResponseCallback.class);
        new SignupInteractorImpl(context).execute(details, new AuthenticationAPIRepository(), reply.callback);
        assertEquals("OnSuccess", reply.await());
        return new String[]{((Headers) reply.arg(1)).get("Access-Token"), ((JobSeeker) reply.arg(2)).getJobSeekerId()};
    }

    /**
     * Idles the main looper until the condition holds; fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A callback of the given interface that records its first call: the method name and
     * arguments.
     */
    public static final class Reply<T> {
        public final T callback;
        private volatile String method;
        private volatile List<Object> args;

        public Reply(Class<T> type) {
            callback = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (proxy, m, a) -> {
                        if (method == null) {
                            args = a == null ? List.of() : Arrays.asList(a);
                            method = m.getName();
                        }
                        return null;
                    }));
        }

        /**
         * Waits for the call and returns the name of the method called.
         */
        public String await() {
            Host.await(() -> method != null);
            return method;
        }

        public Object arg(int index) {
            return args.get(index);
        }
    }
}
