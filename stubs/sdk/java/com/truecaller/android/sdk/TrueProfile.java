// Stand-in for the Truecaller SDK's TrueProfile: the shared profile fields the app reads. The
// stand-in never produces one (no Truecaller app here).
package com.truecaller.android.sdk;

public class TrueProfile {

    public String firstName;
    public String lastName;
    public String phoneNumber;
}
