package com.cyteria.app.ui.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cyteria.app.domain.interactor.GCMInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.GCMInteractorImpl;
import com.cyteria.app.domain.repository.api.retrofit.implementation.CommonsApiRepository;
import com.cyteria.app.utils.PreferencesManager;

/**
 * Runs on the IntentService worker thread. It sends the FCM token to the server only when it
 * differs from the stored token, none is stored, or the stored one never reached the server.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    private static final String[] TOPICS = {"global"};
    private SharedPreferences sharedPreferences;

    public RegistrationIntentService() {
        super(TAG);
    }
    @Override
    protected void onHandleIntent(Intent intent) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            String token = intent.getStringExtra("TOKEN");
            String existingToken = sharedPreferences.getString(QuickstartPreferences.GCM_TOKEN, null);

            if (existingToken != null && sharedPreferences.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false)) {

                if (!token.equals(existingToken)) {

                    sendRegistrationToServer(token);
                }

            } else {

                sendRegistrationToServer(token);
            }

            // The token is stored before the server answers. SENT_TOKEN_TO_SERVER records the
            // outcome, so a later call with the same token sends it again until the server took it.
            sharedPreferences.edit().putString(QuickstartPreferences.GCM_TOKEN, token).apply();

            Log.i(TAG, "GCMObject Registration Token received");

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Any exception, including one from sendRegistrationToServer, marks the token as not
            // sent.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }

        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        // Sent on both the success and failure paths.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Persist registration to server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        String authToken = PreferencesManager.getString(this, "AccessToken");
        // USER_ID is kept as a string. Non-numeric text throws here, and the exception is caught
        // in onHandleIntent.
        int userID = Integer.parseInt(PreferencesManager.getString(this, "USER_ID"));

        GCMInteractorImpl registrationRequest = new GCMInteractorImpl();
        // The callbacks set SENT_TOKEN_TO_SERVER: true on success, false on either kind of error.
        registrationRequest.execute(authToken, token, "Android", userID, new CommonsApiRepository(),
            new GCMInteractor.ResponseCallback() {
                @Override
                public void onGCMRegistrationSuccess(int requestId) {
                    sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
                }

                @Override
                public void onError(int requestId, String errorMsg) {
                    sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
                }

                @Override
                public void onNetworkError(int requestId, String errorMsg) {
                    sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
                }
            });
    }
}
