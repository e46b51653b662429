// Stand-in for the CleverTap SDK's event pushing (CleverTapAPI.event): no analytics server here;
// events are only logged.
package com.clevertap.android.sdk;

import android.util.Log;

import java.util.Map;

public class EventHandler {

    EventHandler() {
    }

    public void push(String eventName) {
        Log.d("CleverTap", "event " + eventName);
    }

    public void push(String eventName, Map<String, Object> properties) {
        Log.d("CleverTap", "event " + eventName + " " + properties);
    }
}
