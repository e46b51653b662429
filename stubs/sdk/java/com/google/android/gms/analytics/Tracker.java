// Stand-in for Google Analytics' Tracker: no analytics server here; hits are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> hit) {
    }
}
