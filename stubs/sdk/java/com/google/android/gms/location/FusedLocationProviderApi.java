// Stand-in for Google Play services' FusedLocationProviderApi: the Play services app is not here,
// so fixes come from the platform's LocationManager of the client's Context. A request delivers
// the newest last-known fix of the GPS, network or fused provider (posted to the caller's looper),
// then forwards every fix those providers report, until removeLocationUpdates or until the client
// is disconnected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"};

    private final Map<LocationListener, Registration> registrations = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Needs the location permission, as the platform does (SecurityException otherwise). A new
     * request for the same listener replaces the old one.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client,
            LocationRequest request, LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        remove(listener);
        LocationManager manager = (LocationManager) client.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Falls back to the main looper here, while the real API must be called on a thread that
        // has a Looper.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Registration registration = new Registration(client, manager, listener, looper);
        List<String> available = manager.getAllProviders();
        Location newest = null;
        synchronized (registrations) {
            registrations.put(listener, registration);
        }
        for (String provider : PROVIDERS) {
            if (!available.contains(provider)) {
                continue;
            }
            // Minimum time 0 and minimum distance 0 whatever the LocationRequest says, while the
            // real API throttles delivery to the request's intervals and priority.
            manager.requestLocationUpdates(provider, 0L, 0f, registration, looper);
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        if (newest != null) {
            final Location first = newest;
            registration.handler.post(new Runnable() {
                @Override
                public void run() {
                    registration.onLocationChanged(first);
                }
            });
        }
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client,
            LocationListener listener) {
        remove(listener);
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    private void remove(LocationListener listener) {
        Registration registration;
        synchronized (registrations) {
            registration = registrations.remove(listener);
        }
        if (registration != null) {
            registration.handler.removeCallbacksAndMessages(null);
            registration.manager.removeUpdates(registration);
        }
    }

    private boolean isCurrent(Registration registration) {
        synchronized (registrations) {
            return registrations.get(registration.listener) == registration;
        }
    }

    /**
     * The platform listener for one app listener.
     */
    private final class Registration implements android.location.LocationListener {
        final GoogleApiClient client;
        final LocationManager manager;
        final LocationListener listener;
        final Handler handler;

        Registration(GoogleApiClient client, LocationManager manager, LocationListener listener,
                Looper looper) {
            this.client = client;
            this.manager = manager;
            this.listener = listener;
            this.handler = new Handler(looper);
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!isCurrent(this)) {
                return;
            }
            if (!client.isConnected()) {
                remove(listener);
                return;
            }
            listener.onLocationChanged(location);
        }
    }
}
