package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.JobApplicationView;

public interface JobApplicationPresenter extends Presenter<JobApplicationView> {

    void getJobApplications(final boolean isRefresh, String userId, int page, int pageSize, final String order);

    /**
     * appId here is an int, while getJobApplication takes its id as a String.
     */
    void getMatchingJobPost(final boolean bar, int appId, String city, String category);

    void getJobApplication(String applicationId);
}
