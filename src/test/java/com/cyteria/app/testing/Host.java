/*
 * Gives Robolectric tests one shared Backend per sandbox and drives the emulated main looper and
 * started services the way a device would. backend() starts the Backend on first use and rewrites
 * the app's base and image URL system properties on every call. offline() repoints only the base
 * URL at a closed port, so a test that goes offline must call backend() again to come back. await
 * and nextScreen poll by idling the main looper between short sleeps. signUp and Reply build on
 * await to turn the app's asynchronous interactor callbacks into a blocking result, and lastEvent
 * reads analytics events back from the Robolectric log.
 */
package com.cyteria.app.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Headers;

/**
 * Plays the host's part in tests: one backend stand-in per sandbox, which the app's base URL and
 * image settings point at whenever it is handed out, and a main looper that is idled until the backend's answers have arrived.
 */
public final class Host {

    private static Backend backend;

    private Host() {
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and start two
     * backends.
     */
    public static synchronized Backend backend() {
        if (backend == null) {
            // Started only on the first call; later calls reuse it and only refresh the two
            // properties below.
            backend = Backend.start(0);
        }
        // Each Robolectric sandbox has its own Host and stand-in: point the app at this one.
        System.setProperty(APIUtils.BASE_URL_PROPERTY, backend.baseUrl());
        // Both properties are written on every call, not only at start, so calling backend() after
        // offline() restores the base URL the app uses.
        System.setProperty(APIUtils.IMAGE_URL_PROPERTY, backend.baseUrl());
        return backend;
    }

    /**
     * Points the app at a closed port, as on a device without a connection; backend() points it
     * back.
     */
    public static void offline() {
        // Binding port 0 gets a free port from the OS. The socket closes when this block ends, so
        // nothing listens on the port written into the URL.
        try (ServerSocket socket = new ServerSocket(0)) {
            // Only the base URL changes; the image URL property keeps pointing at the backend.
            System.setProperty(APIUtils.BASE_URL_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort() + "/");
        } catch (IOException e) {
            // Not getting a port becomes a test failure rather than a checked exception every
            // caller would have to declare.
            throw new AssertionError(e);
        }
    }

    /**
     * Signs up a new job seeker with that mobile, unverified, through the app's interactor, and
     * returns its access token and job seeker id.
     */
    public static String[] signUp(Context context, String mobile) {
        // Always uses the password "secret1", which AccountScreensTest then uses to log the
        // signed-up seeker in.
        Reply<SignupInteractor.ResponseCallback> reply = signUp(context, mobile, "secret1");
        // Any other callback name, such as an error callback, fails the test here instead of
        // failing later on a cast.
        assertEquals("OnSuccess", reply.await());
        // arg(1) and arg(2) are taken by their position in the OnSuccess call, as the headers and
        // the JobSeeker. The returned array holds the access token at index 0 and the job seeker
        // id at index 1, which is how callers index it.
        return new String[]{((Headers) reply.arg(1)).get("Access-Token"), ((JobSeeker) reply.arg(2)).getJobSeekerId()};
    }

    /** Sends the app's sign-up of that mobile and password, unverified, and waits for its answer. */
    public static Reply<SignupInteractor.ResponseCallback> signUp(Context context, String mobile, String password) {
        User user = new User();
        Name name = new Name();
        // A fixed first name with an empty last name; only the mobile varies between sign-ups.
        name.setFirstName("Asha Rao");
        name.setLastName("");
        user.setName(name);
        user.setPassword(password);
        ContactDetail contact = new ContactDetail();
        contact.setContactType(2);
        contact.setValue(mobile);
        // The mobile is the only contact detail sent.
        user.addContactDetails(contact);
        UserDetails details = new UserDetails();
        details.setUser(user);
        Reply<SignupInteractor.ResponseCallback> reply = new Reply<>(SignupInteractor.ResponseCallback.class);
        // The interactor reports through reply.callback, whose proxy records the first call it
        // receives.
        new SignupInteractorImpl(context).execute(details, new AuthenticationAPIRepository(), reply.callback);
        // The result of await is not checked here, so an error answer also returns normally and
        // the caller inspects reply itself.
        reply.await();
        return reply;
    }

    /**
     * Idles the main looper until the condition holds; fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time, so time the looper's clock skips does not count toward
        // the ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs whatever background threads have already posted to the main
            // looper, such as network callbacks, before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Tested after the condition, so a condition that holds on the last pass past the
            // deadline still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The short sleep gives background threads, such as network calls, time to
                // progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs, as Android would, each service the app has started since the last call: Robolectric
     * only records a started service.
     */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // getNextStartedService takes each intent off Robolectric's record, so every service is
        // run once. Services that a running service starts are picked up by the same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                // The class to run is loaded by name from the intent's component.
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                // Only IntentService subclasses are run; any other started service is taken off
                // the record without running.
                if (IntentService.class.isAssignableFrom(type)) {
                    // create() then handleIntent() run the service's work on the calling thread,
                    // so it has finished when this line returns.
                    Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent();
                }
            } catch (ClassNotFoundException e) {
                // An unknown class name becomes a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Plays the host until the app starts its next screen: runs the services it starts and lets
     * the main looper's clock run on, so the backend's answers and delayed posts arrive. Returns
     * the intent of that screen; fails after twenty seconds.
     */
    public static Intent nextScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Twenty seconds, double await's limit, because a chain of services and backend answers
        // may come before the screen starts.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Services run before the looper so that the work they post can start the screen on
            // this same pass.
            runStartedServices();
            // idleFor moves the looper's clock on by 100 ms, so delayed posts become due; a plain
            // idle() would run only work that is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Takes the activity off the record, so each call returns the screen started after the
            // previous one.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when twenty seconds pass with no activity started.
        throw new AssertionError("no next screen");
    }

    /**
     * The properties sent with the last analytics event of that name, as the CleverTap stand-in
     * logs them; fails when none was sent.
     */
    public static String lastEvent(String name) {
        // Overwritten on each match, so the last matching log line wins.
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CleverTap")) {
            // The space after the name keeps one event name from matching a longer one. For
            // example, the name "Apply" matches "event Apply {...}" but not "event Applied {...}".
            if (item.msg.startsWith("event " + name + " ")) {
                // Keeps only what follows the prefix, that is, the logged properties.
                last = item.msg.substring(("event " + name + " ").length());
            }
        }
        // Fails with the event name when no log line matched.
        assertNotNull("no event " + name, last);
        return last;
    }

    /**
     * A callback of the given interface that records its first call: the method name and
     * arguments.
     */
    public static final class Reply<T> {
        /**
         * A dynamic proxy of T: every method called on it goes to the handler below, which returns
         * null.
         */
        public final T callback;
        /**
         * Volatile because the callback may run on a background thread while await polls on the
         * test thread.
         */
        private volatile String method;
        private volatile List<Object> args;

        public Reply(Class<T> type) {
            callback = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (proxy, m, a) -> {
                        // Only the first call is kept; later calls return null and change nothing.
                        if (method == null) {
                            // a is null for a method with no arguments, which is recorded as an
                            // empty list. args is written before method, so a poller that sees
                            // method set also sees args.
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
            // Polls through Host.await, which idles the main looper, so callbacks that the app
            // posts to the main thread are delivered while waiting.
            Host.await(() -> method != null);
            return method;
        }

        public Object arg(int index) {
            // Only valid after await has returned; before the first call args is null.
            return args.get(index);
        }
    }
}
