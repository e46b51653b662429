package com.cyteria.app.ui.viewinteractor;

import android.content.Context;

import com.cyteria.app.domain.repository.api.model.applications.JobApplicationList;
import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;

public interface JobApplicationView extends View {

    void showLoading();

    void hideLoading();

    void startMatchingLoading(boolean isFetchRecommendation);

    /**
     * The appId comes back with the result, so separate matching requests can be told apart.
     */
    void endMatchingLoading(MatchingJobPost matchingJobPost, int appId);

    void onSuccess(JobApplicationList jobApplicationList, boolean isFetchRecommendation);

    void onError(final String message);

    void onNetworkError(final String message);

    Context getApplicationContext();
}
