// Stand-in for Google Play services' SettingsApi: checks the platform's LocationManager of the
// client's Context. SUCCESS when the GPS or network provider is enabled; RESOLUTION_REQUIRED
// (resolved by the system location settings screen) when they exist but are off;
// SETTINGS_CHANGE_UNAVAILABLE when the platform has neither.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
            LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getAllProviders();
        boolean exists = false;
        boolean enabled = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(provider)) {
                exists = true;
                enabled |= manager.isProviderEnabled(provider);
            }
        }
        Status status;
        // Any one enabled provider gives SUCCESS here, whatever the request asks for, while the
        // real check weighs the requested priority, so a high-accuracy request can need more.
        if (enabled) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS);
        } else if (exists) {
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else {
            status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
        }
        return new PendingResult<>(new LocationSettingsResult(status));
    }
}
