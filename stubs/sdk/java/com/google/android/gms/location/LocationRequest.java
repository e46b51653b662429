// Stand-in for Google Play services' LocationRequest: holds the requested intervals and priority.
// The stand-in FusedLocationApi forwards every platform fix, so they do not throttle delivery.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * These fields start at 0 here, while the real request defaults to balanced-power priority and
     * an hourly interval.
     */
    private long interval;
    private long fastestInterval;
    private int priority;

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    @Override
    public String toString() {
        return "LocationRequest[priority=" + priority + ", interval=" + interval
                + ", fastestInterval=" + fastestInterval + "]";
    }
}
