/*
 * Per-hit job post summary that Item carries inside a MatchingJobPost page, and lighter than
 * JobPostDetails. Salary is a bare Integer rather than a Salary object, and the employer comes as
 * the flat employerName and companyName strings rather than an Employer. There are only plain
 * accessors, with no checks or derived values.
 */
package com.cyteria.app.domain.repository.api.model.jobpost;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Job post summary inside a search hit. Unknown JSON fields are ignored. Missing objects,
 * strings and the boxed salary stay null, while hasActiveCampaigns defaults to false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Source {

    /**
     * Held as text, the same type as the jobPostId parameter of
     * JobPostAPIRepository.getJobPostDetails.
     */
    private String jobPostId;
    private String description;
    private String title;
    private Integer salary;
    private String employerName;
    private String companyName;
    /**
     * A primitive, so a reader can't tell a field the JSON left out from an explicit false.
     */
    private boolean hasActiveCampaigns;
    /**
     * The raw string from the JSON; nothing here parses it.
     */
    private String createdOn;
    private JobCategory jobCategory;
    private Address address;

    public String getJobPostId() {
        return jobPostId;
    }

    public void setJobPostId(String jobPostId) {
        this.jobPostId = jobPostId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getSalary() {
        return salary;
    }

    public void setSalary(Integer salary) {
        this.salary = salary;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Jackson derives the property name hasActiveCampaigns from this is-getter and from
     * setHasActiveCampaigns, so renaming either changes the JSON key.
     */
    public boolean isHasActiveCampaigns() {
        return hasActiveCampaigns;
    }

    public void setHasActiveCampaigns(boolean hasActiveCampaigns) {
        this.hasActiveCampaigns = hasActiveCampaigns;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public JobCategory getJobCategory() {
        return jobCategory;
    }

    public void setJobCategory(JobCategory jobCategory) {
        this.jobCategory = jobCategory;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
