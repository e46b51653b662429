/*
 * Callbacks for profile validation, where an int requestFor tags each error or success so the view
 * can tell the checks apart.
 */
package com.cyteria.app.ui.viewinteractor;

public interface UserProfileView extends View {

    void showLoading();
    void hideLoading();

    void onValidationError(final String errorMessage, final int requestFor);

    void onValidationSuccess(final int requestFor, final String response);

}
