// Stand-in for the CleverTap SDK's ActivityLifecycleCallback (called from JSApplication): no
// analytics server here, so there are no sessions to track and nothing is done.
package com.clevertap.android.sdk;

import android.app.Application;

public final class ActivityLifecycleCallback {

    private ActivityLifecycleCallback() {
    }

    /**
     * Empty here, while the real SDK registers lifecycle callbacks that track sessions.
     */
    public static void register(Application application) {
    }
}
