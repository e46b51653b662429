// Stand-in for Google Play services' fused-location LocationListener: receives the fixes that
// the stand-in FusedLocationApi forwards from the platform's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
