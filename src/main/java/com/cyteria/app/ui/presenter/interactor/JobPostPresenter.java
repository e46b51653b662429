package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.JobPostView;

public interface JobPostPresenter extends Presenter<JobPostView> {
    void getJobPostDetails(final String authToken, final String jobPostId);

    /**
     * Coordinates are passed as Strings, not numbers; gender and from are the only int
     * parameters.
     */
    void getJobPostByCurrentLocation(final String authToken, final int gender, final String latitude,
                                     final String longitude, final String topLeftLatitude,
                                     final String topLeftLongitude, final String bottomRightLatitude, final String bottomRightLongitude,
                                     final String categoryName, final int from);
}
