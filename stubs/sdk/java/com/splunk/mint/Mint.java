// Stand-in for the Splunk Mint crash-reporting SDK: no crash server here; starting a session does
// nothing.
package com.splunk.mint;

import android.content.Context;

public final class Mint {

    private Mint() {
    }

    /**
     * Unlike Mint's, this installs no crash handler.
     */
    public static void initAndStartSession(Context context, String apiKey) {
    }
}
