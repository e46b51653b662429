// Stand-in for the CleverTap SDK's CleverTapAPI: no analytics server here; one instance per
// process whose event and profile pushes are only logged and kept nowhere.
package com.clevertap.android.sdk;

import android.content.Context;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

public class CleverTapAPI {

    private static CleverTapAPI sInstance;

    public final EventHandler event = new EventHandler();
    public final ProfileHandler profile = new ProfileHandler();

    private CleverTapAPI() {
    }

    /**
     * Never throws here; the exceptions are declared because callers catch them.
     */
    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        // The Context is ignored here, while the real SDK reads its account settings from the
        // manifest.
        if (sInstance == null) {
            sInstance = new CleverTapAPI();
        }
        return sInstance;
    }
}
