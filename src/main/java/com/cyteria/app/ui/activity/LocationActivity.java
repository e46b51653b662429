/*
 * Hosts a LocationFragment in this activity's layout under a toolbar with the location title.
 * Network state changes and every activity result are passed straight to that fragment.
 */
package com.cyteria.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyteria.app.R;
import com.cyteria.app.ui.fragments.LocationFragment;

public class LocationActivity extends NetworkBaseActivity {

    public static final String ACTION_CHANGE_LOCATION = "com.cyteria.jobseeker.location.ACTION_CHANGE_LOCATION";
    public static final String REQUEST_LOCATION = "com.cyteria.jobseeker.location.REQUEST_LOCATION";

    private LocationFragment locationFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        initToolBar(true);
        setTitle(getResources().getString(R.string.title_activity_location));
        // The fragment is kept in a field because onNetworkStateChange and onActivityResult both
        // forward to it.
        locationFragment = LocationFragment.getInstance();
        addFragment(locationFragment, "FRAG_TAG_LOCATION", false);
    }

    @Override
    protected void onNetworkStateChange(boolean isOnline) {
        locationFragment.onNetworkChanged(isOnline);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the fragment, whatever the request code.
        locationFragment.onActivityResult(requestCode,resultCode,data);
    }
}
