// Stand-in for Google Play services' GooglePlayServicesRepairableException: declared by
// PlaceAutocomplete.IntentBuilder.build, never thrown by the stand-ins.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(int errorCode) {
        super("Google Play services needs repair: " + errorCode);
    }
}
