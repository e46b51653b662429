// Stand-in for the CleverTap SDK's exception for missing manifest meta-data: declared by
// CleverTapAPI.getInstance, never thrown by the stand-in.
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {

    public CleverTapMetaDataNotFoundException(String message) {
        super(message);
    }
}
