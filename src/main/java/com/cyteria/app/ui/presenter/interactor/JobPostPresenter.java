package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.JobPostView;

public interface JobPostPresenter extends Presenter<JobPostView> {
    void getJobPostDetails(final String jobPostId, final String jobType);

    /**
     * Coordinates are passed as Strings, not numbers; offset and pageSize are the only int
     * parameters.
     */
    void getJobPostByCurrentLocation(final String userId, final int pageSize, final String latitude,
                                     final String longitude, final String city,
                                     final String state, final String country, final String keyword,
                                     final String sortString, final int offset);
}
