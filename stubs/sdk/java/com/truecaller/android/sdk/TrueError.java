// Stand-in for the Truecaller SDK's TrueError: why no profile was shared. The stand-in only
// fails because no profile is available (no Truecaller app here).
package com.truecaller.android.sdk;

/**
 * Carries no error type, unlike the SDK's TrueError.
 */
public class TrueError {
}
