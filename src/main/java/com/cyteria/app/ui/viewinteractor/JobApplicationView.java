package com.cyteria.app.ui.viewinteractor;

import android.content.Context;

import com.cyteria.app.domain.repository.api.model.applications.JobApplicationList;
import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;

public interface JobApplicationView extends View {

    void showLoading();

    void hideLoading();

    void startMatchingLoading(boolean loadMore);

    /**
     * The next start offset comes back with the result, so the view can ask for the following page.
     */
    void endMatchingLoading(MatchingJobPost matchingJobPost, int start);

    void onSuccess(JobApplicationList jobApplicationList, boolean loadMore);

    void onError(final String message);

    void onNetworkError(final String message);

    Context getApplicationContext();
}
