package com.cyteria.app.ui.viewinteractor;

import android.content.Context;

import com.cyteria.app.domain.repository.api.model.JobApplicationNumber;

import java.util.List;

public interface JobDetailsFragmentView extends View {

    void showLoading();

    void hideLoading();

    void onSuccess();

    /**
     * Errors carry the request id with the text, keeping network failures apart from error
     * responses.
     */
    void onError(final int requestId, final String errorResponse);

    void onNetworkError(final int requestId, final String networkError);

    void onParseJobPostComplete();

    void onApplicationNumberCreated(List<JobApplicationNumber> jobApplicationNumbers);

    Context getApplicationContext();
}
