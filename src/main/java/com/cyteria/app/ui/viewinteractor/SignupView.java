/*
 * Callbacks a signup presenter drives: loading, success with Headers, JobSeeker and the isOwn
 * flag, general and network errors, an already-existing user name, and per-field and overall
 * validation.
 */
package com.cyteria.app.ui.viewinteractor;

import android.content.Context;

import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;

import okhttp3.Headers;

public interface SignupView extends View {

    void showLoading();

    void hideLoading();

    void onSuccess(final Headers headers, final JobSeeker jobSeeker, boolean isOwn);

    void onError(final String errorResponse);

    void onNetworkError(final String message);

    void onUserAlreadyExistsError(final String userName);

    /**
     * Reports the validation result for one field, named by the int item, so the view can mark
     * single inputs.
     */
    void onValidation(final int item, final boolean validated);

    Context getApplicationContext();

    void onValidationError();

    void onValidationSuccess();
}
