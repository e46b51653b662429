package com.cyteria.app.ui.viewinteractor;

import android.content.Context;

import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;

public interface JobPostView extends View {

    void showLoading();

    void startSearchLoading();

    /**
     * Search loading has its own start and end pair; the end call delivers the result with its
     * from offset.
     */
    void endSearchLoading(MatchingJobPost matchingJobPost, int from);

    void hideLoading();

    void onSuccess();

    void onError(final int requestId, final String errorResponse);

    void onNetworkError(final int requestId, final String networkError);

    Context getApplicationContext();
}
