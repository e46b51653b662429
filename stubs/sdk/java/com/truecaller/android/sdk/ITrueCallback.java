// Stand-in for the Truecaller SDK's ITrueCallback: the sign-in result callback. The stand-in
// TrueClient only ever calls onFailureProfileShared (no Truecaller app here).
package com.truecaller.android.sdk;

public interface ITrueCallback {

    void onSuccesProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);
}
