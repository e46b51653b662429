/*
 * Callbacks for a home screen in which success, error, network error and loading all carry an int
 * requestId, so the view can tell concurrent requests apart.
 */
package com.cyteria.app.ui.viewinteractor;

import android.content.Context;

public interface HomeView extends View {

    Context getApplicationContext();

    void onSuccess(int requestId);

    void onError(final int requestId, final String message);

    void onNetworkError(final int requestId, final String message);

    void showLoading(int requestId);

    void hideLoading(int requestId);

    void onParseJobPostComplete();
}
