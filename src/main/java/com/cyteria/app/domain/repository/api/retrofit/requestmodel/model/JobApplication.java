/*
 * Holds the job post id that JobApplicationMapper.applyJobPost sends; it stays null until set.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel.model;

public class JobApplication {

    private String jobPostId;

    public String getJobPostId() {
        return jobPostId;
    }

    public void setJobPostId(String jobPostId) {
        this.jobPostId = jobPostId;
    }
}
