// Stand-in for the CleverTap SDK's profile pushing (CleverTapAPI.profile, called from
// JSApplication.addProfile): no analytics server here; profiles are only logged.
package com.clevertap.android.sdk;

import android.util.Log;

import java.util.Map;

public class ProfileHandler {

    ProfileHandler() {
    }

    public void push(Map<String, Object> profile) {
        Log.d("CleverTap", "profile " + profile);
    }
}
