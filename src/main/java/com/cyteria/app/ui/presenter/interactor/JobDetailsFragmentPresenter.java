package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.JobDetailsFragmentView;

public interface JobDetailsFragmentPresenter extends Presenter<JobDetailsFragmentView> {
    void getJobPostDetails(String jobPostId, String userId);

    /**
     * Paging takes both a from value and a page with pageSize.
     */
    void getApplicationNumber(String jobPost, int from, int page, int pageSize);
}
