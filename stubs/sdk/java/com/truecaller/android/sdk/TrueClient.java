// Stand-in for the Truecaller SDK's TrueClient: Truecaller's sign-in app is not here, so no
// profile is ever available. A profile request answers onFailureProfileShared at once, and no
// activity result belongs to it.
package com.truecaller.android.sdk;

import android.content.Context;
import android.content.Intent;

public class TrueClient {

    private final ITrueCallback callback;

    /**
     * The context is ignored here, whereas the Truecaller SDK's client uses it to reach the
     * Truecaller app.
     */
    public TrueClient(Context context, ITrueCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns true when the result was Truecaller's; never, here.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    void requestProfile() {
        if (callback != null) {
            callback.onFailureProfileShared(new TrueError());
        }
    }
}
