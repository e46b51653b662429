/*
 * Pairs the receiver's registration with the resumed state. On every connectivity broadcast it
 * rereads the current state through Utils.isNetworkAvailable instead of reading broadcast extras,
 * so subclasses get a plain online flag.
 */
package com.cyteria.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyteria.app.R;
import com.cyteria.app.utils.Utils;

/**
 * Base for screens that depend on the network. It checks connectivity on request and reports
 * connectivity changes to the subclass while the screen is in the foreground.
 */
public abstract class NetworkBaseActivity extends BaseActivity {

    /**
     * Same string as ConnectivityManager.CONNECTIVITY_ACTION.
     */
    private static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    // Network broadcast receiver which reports every connectivity change to the subclass.
    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered without a Handler, so this runs on the main thread.
            onNetworkStateChange(Utils.isNetworkAvailable(NetworkBaseActivity.this));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the two calls stay paired.
        registerReceiver(mNetworkReceiver, new IntentFilter(ACTION_CONNECTIVITY_CHANGE));
    }

    @Override
    protected void onPause() {
        // Unregistered on every pause, so a paused screen receives no changes.
        unregisterReceiver(mNetworkReceiver);
        super.onPause();
    }

    /**
     * Returns true when a network is connected. When it is not and showError is true, a network
     * error snackbar is shown, so the layout must contain a view with id rootLayout.
     */
    public boolean isNetworkAvailable(boolean showError) {
        boolean isOnline = Utils.isNetworkAvailable(this);
        // With showError false the check is silent, for callers that only branch on the result.
        if (!isOnline && showError) {
            showSnackbar(getString(R.string.txt_snackbar_network_error));
        }
        return isOnline;
    }

    /**
     * Called on the main thread whenever connectivity changes while this screen is resumed.
     */
    protected abstract void onNetworkStateChange(boolean isOnline);
}
