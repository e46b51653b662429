package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.JobApplicationView;

public interface JobApplicationPresenter extends Presenter<JobApplicationView> {

    void getJobApplications(final boolean loadMore, String filter, int limit, int pageNumber, final String modifiedAfter);

    /**
     * start here is an int offset, while getJobApplication takes its id as a String.
     */
    void getMatchingJobPost(final boolean loadMore, int start, String authorization, String jobSeekerId);

    void getJobApplication(String applicationId);
}
