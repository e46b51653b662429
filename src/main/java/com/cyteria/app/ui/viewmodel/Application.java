/*
 * Mutable holder with a no-arg constructor and matching setters: every field starts at null or 0
 * and is filled one setter at a time, with nothing validated or derived.
 */
package com.cyteria.app.ui.viewmodel;

/**
 * A job application row shown on the home screen cards (offers and interviews).
 */
public class Application {

    /**
     * Any int is accepted; a new instance starts at 0.
     */
    private int read;
    /**
     * Numeric, unlike jobPostId and employerId, which are kept as strings.
     */
    private int categoryId;
    private String title;
    private String applicationId;
    /**
     * Kept as text, like interviewTime, so no number or date parsing happens here.
     */
    private String salary;
    /**
     * Free-form status string; no set of allowed values is enforced.
     */
    private String applicationStatus;
    private String jobPostId;
    private String organization;
    /**
     * A plain string, not a coordinate object.
     */
    private String location;
    private String interviewTime;
    private String employerId;

    public Application() {
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getApplicationStatus() {
        return applicationStatus;
    }

    public void setApplicationStatus(String applicationStatus) {
        this.applicationStatus = applicationStatus;
    }

    public String getJobPostId() {
        return jobPostId;
    }

    public void setJobPostId(String jobPostId) {
        this.jobPostId = jobPostId;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getInterviewTime() {
        return interviewTime;
    }

    public void setInterviewTime(String interviewTime) {
        this.interviewTime = interviewTime;
    }

    public String getEmployerId() {
        return employerId;
    }

    public void setEmployerId(String employerId) {
        this.employerId = employerId;
    }
}
