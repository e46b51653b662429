package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.JobDetailsFragmentView;

public interface JobDetailsFragmentPresenter extends Presenter<JobDetailsFragmentView> {
    void getJobPostDetails(String authToken, String jobPostId);

    /**
     * The three ids are ints: the job seeker places the call, the user with userId receives it.
     */
    void getApplicationNumber(String authorization, int jobSeekerId, int userId, int jobId);
}
