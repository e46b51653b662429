// Stand-in for Google Play services' GooglePlayServicesNotAvailableException: declared by
// PlaceAutocomplete.IntentBuilder.build, never thrown by the stand-ins.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
