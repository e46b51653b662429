// Stand-in for the Truecaller SDK's TrueError: why no profile was shared. The stand-in only
// reports PROFILE_NOT_AVAILABLE (no Truecaller app here).
package com.truecaller.android.sdk;

public class TrueError {

    public static final int PROFILE_NOT_AVAILABLE = 1;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
