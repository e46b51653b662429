package com.cyteria.app.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.stubs.backend.Backend;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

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
