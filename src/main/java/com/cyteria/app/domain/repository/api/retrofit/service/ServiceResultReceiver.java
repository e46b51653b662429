/*
 * Bridges the platform ResultReceiver callback to one swappable listener; with a non-null Handler
 * the callback runs on that Handler's thread, otherwise on the sending thread.
 */
package com.cyteria.app.domain.repository.api.retrofit.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Travels to AppSyncService as the "RECEIVER_TAG" extra and hands each result back to the screen
 * that set itself as receiver.
 */
public class ServiceResultReceiver extends ResultReceiver {

    /**
     * One listener at a time: setReceiver replaces it, and null detaches it.
     */
    private Receiver mReceiver;

    public ServiceResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // A result arriving with no listener set is discarded, not queued.
        if (mReceiver != null) {
            mReceiver.onReceiveResult(resultCode, resultData);
        }
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
