/*
 * Replaces android.location.Geocoder for tests that name it in their shadows, with one static
 * address list that every instance shares. isPresent always reports a geocoder. getFromLocation
 * ignores the coordinates and returns a copy of the first maxResults entries; for example,
 * maxResults 1 over three entries gives only the first. Tests add entries to ADDRESSES and must
 * clear them; reset() does this when Robolectric runs the resetter.
 */
package com.cyteria.app.testing;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's Geocoder for tests: every instance answers with the addresses a test has set,
 * so a Geocoder the app creates itself finds them too.
 */
@Implements(Geocoder.class)
public class KnownPlacesGeocoder {

    public static final List<Address> ADDRESSES = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // A new list, so the app can change what it gets back without touching ADDRESSES.
        return new ArrayList<>(ADDRESSES.subList(0, Math.min(maxResults, ADDRESSES.size())));
    }

    @Resetter
    public static void reset() {
        ADDRESSES.clear();
    }
}
