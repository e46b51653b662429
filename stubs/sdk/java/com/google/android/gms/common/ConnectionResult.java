// Stand-in for Google Play services' ConnectionResult: the Play services app is a host and is not
// here; the stand-in client always connects, so only SUCCESS is ever reported.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
