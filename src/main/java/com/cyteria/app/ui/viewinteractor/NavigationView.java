/*
 * Callbacks for logout: loading start and stop, an error string, and the okhttp3 Headers on
 * success.
 */
package com.cyteria.app.ui.viewinteractor;

import okhttp3.Headers;

public interface NavigationView extends View {
    void showLoading();

    void hideLoading();

    void onError(final String errorResponse);

    void onLogoutSuccess(final Headers headers);
}
