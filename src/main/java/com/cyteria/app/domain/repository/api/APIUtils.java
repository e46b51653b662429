package com.cyteria.app.domain.repository.api;

import com.cyteria.app.executor.MainThreadExecutorImp;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * The one Retrofit client all repositories share. Its base URL comes from the system property
 * BASE_URL_PROPERTY when set, so a run or test can point the app at its backend; callbacks are
 * handed to the main thread.
 */
public class APIUtils {

    /**
     * The app's client key, sent as Consumer-Key on every call. A placeholder: the real key is
     * issued with the backend.
     */
    public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";

    public static final String BASE_URL_PROPERTY = "cyteria.api.url";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";
    /** Where profile photos and employer logos load from, when set; else the host each caller gives. */
    public static final String IMAGE_URL_PROPERTY = "cyteria.image.url";

    private static Retrofit retrofit;

    public static String imageHost(String host) {
        return System.getProperty(IMAGE_URL_PROPERTY, host);
    }

    public static synchronized <T> T getService(Class<T> service) {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            ObjectMapper mapper = new ObjectMapper()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            final MainThreadExecutorImp mainThread = new MainThreadExecutorImp();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JacksonConverterFactory.create(mapper))
                    .callbackExecutor(mainThread::execute)
                    .build();
        }
        return retrofit.create(service);
    }
}
