// Stand-in for Google Play services' GoogleApiClient: the Play services app is a host and is not
// here, so there is nothing to bind to. connect() always succeeds: it posts onConnected(null) to
// every registered ConnectionCallbacks on the main looper. The location stand-ins use the
// client's Context to reach the platform's LocationManager.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /**
         * Accepted, but never called: the stand-in client cannot fail to connect.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        /**
         * No Api has to be added here, while the real build() throws IllegalArgumentException when
         * addApi was never called, and the real client connects only the added APIs.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    private final Runnable finishConnect = new Runnable() {
        @Override
        public void run() {
            if (!connecting) {
                return;
            }
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                callback.onConnected(null);
            }
        }
    };

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = new ArrayList<>(callbacks);
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(finishConnect);
    }

    /**
     * Location updates requested through this client stop reaching their listener.
     */
    public void disconnect() {
        connecting = false;
        connected = false;
        handler.removeCallbacks(finishConnect);
    }

    public boolean isConnected() {
        return connected;
    }
}
