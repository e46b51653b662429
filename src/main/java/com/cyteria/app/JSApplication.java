/*
 * Gives screens one place to reach app-wide work. Each method passes this Application as the
 * context, and either returns the analytics manager or starts a background service, so callers
 * need no context of their own. No state is held here; the analytics registration flag lives in
 * preferences.
 */
package com.cyteria.app;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.clevertap.android.sdk.CleverTapAPI;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.ui.fcm.RegistrationIntentService;
import com.cyteria.app.utils.CleverTabManager;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

/**
 * The app's Application: hands out the analytics manager and starts the background work that
 * screens ask for without a screen of their own.
 */
public class JSApplication extends Application {

    public CleverTabManager getCleverTabManager() {
        return CleverTabManager.getInstance(this);
    }

    /**
     * Sends this install's push token to the backend for the user just stored, when Play services
     * are there; RegistrationIntentService skips a token it has sent before.
     */
    public void updateFCMToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // A null or empty token means Firebase has not issued one yet, so nothing is sent. The
        // Play services check skips registration on devices that lack them.
        if (!TextUtils.isEmpty(token)
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            startService(new Intent(this, RegistrationIntentService.class).putExtra("TOKEN", token));
        }
    }

    /**
     * Refreshes the interview list; the screens see it through their loaders.
     */
    public void getInterviewApplications() {
        startService(new Intent(this, AppSyncService.class).setAction(AppSyncService.ACTION_GET_INTERVIEW_LIST));
    }

    /**
     * Registers the job seeker with the analytics profile once.
     */
    public void addProfile() {
        HashMap<String, Object> profile = new HashMap<>();
        // The identity is read from the stored job_seeker_id preference, so this must run after
        // that value has been saved.
        profile.put(Constants.CleverTapConstants.IDENTITY, PreferencesManager.getString(this, "job_seeker_id"));
        try {
            CleverTapAPI.getInstance(this).profile.push(profile);
            // The flag is set only if the push did not throw, so a failed push leaves it unset.
            PreferencesManager.set(this, "is_registered_clevertap", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
