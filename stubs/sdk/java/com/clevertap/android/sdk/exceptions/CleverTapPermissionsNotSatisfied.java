// Stand-in for the CleverTap SDK's exception for missing permissions: declared by
// CleverTapAPI.getInstance, never thrown by the stand-in.
package com.clevertap.android.sdk.exceptions;

public class CleverTapPermissionsNotSatisfied extends Exception {

    public CleverTapPermissionsNotSatisfied(String message) {
        super(message);
    }
}
