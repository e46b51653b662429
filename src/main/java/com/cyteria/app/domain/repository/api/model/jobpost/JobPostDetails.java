/*
 * Response body for one job post, filled by Jackson from JobPostAPIRepository.getJobPostDetails.
 * It gathers nested models (JobCategory, Salary, Plan, Employer, Address) and the job's
 * requirements as AttributeAnswer items. Every setter stores the reference it is given and every
 * getter returns it as is, with no checks.
 */
package com.cyteria.app.domain.repository.api.model.jobpost;

import com.cyteria.app.domain.repository.api.model.experiments.models.AttributeAnswer;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Full job post. Unknown JSON fields are ignored. Boxed numbers, Boolean, strings and nested
 * objects stay null when absent. jobRequirements starts empty, so it is non-null unless
 * setJobRequirements is given null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobPostDetails {

    /**
     * jobPostId is text and jobId a boxed number; nothing here ties one to the other.
     */
    private String jobPostId;
    private Integer jobId;
    private JobCategory jobCategory;
    private String description;
    /**
     * createdOn and validUntil stay the raw JSON strings; nothing here parses them, so format
     * checks and date comparisons fall to callers.
     */
    private String createdOn;
    private String validUntil;
    /**
     * Boxed, so it has three states: true, false, or null when absent; writing if
     * (getCallConnectEnabled()) on a null value throws NullPointerException.
     */
    private Boolean callConnectEnabled;
    private String title;
    /**
     * Salary wraps a single boxed value, unlike Source, where salary is a bare Integer.
     */
    private Salary salary;
    private Plan plan;
    private Employer employer;
    /**
     * Either count may be null, so unbox with care: getCurrentVacancies() == 0 on a null field
     * throws rather than returning false.
     */
    private Integer totalNumberOfOpenings;
    private Integer currentVacancies;
    /**
     * Free text; no set of allowed values is checked here.
     */
    private String status;
    private Address address;
    /**
     * Initialised, so JSON that leaves out jobRequirements still yields an empty list; an explicit
     * null in the JSON goes through the setter and leaves the field null.
     */
    private List<AttributeAnswer> jobRequirements = new ArrayList<>();

    public String getJobPostId() {
        return jobPostId;
    }

    public void setJobPostId(String jobPostId) {
        this.jobPostId = jobPostId;
    }

    public Integer getJobId() {
        return jobId;
    }

    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }

    public JobCategory getJobCategory() {
        return jobCategory;
    }

    public void setJobCategory(JobCategory jobCategory) {
        this.jobCategory = jobCategory;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public Boolean getCallConnectEnabled() {
        return callConnectEnabled;
    }

    public void setCallConnectEnabled(Boolean callConnectEnabled) {
        this.callConnectEnabled = callConnectEnabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Salary getSalary() {
        return salary;
    }

    public void setSalary(Salary salary) {
        this.salary = salary;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public Employer getEmployer() {
        return employer;
    }

    public void setEmployer(Employer employer) {
        this.employer = employer;
    }

    public Integer getTotalNumberOfOpenings() {
        return totalNumberOfOpenings;
    }

    public void setTotalNumberOfOpenings(Integer totalNumberOfOpenings) {
        this.totalNumberOfOpenings = totalNumberOfOpenings;
    }

    public Integer getCurrentVacancies() {
        return currentVacancies;
    }

    public void setCurrentVacancies(Integer currentVacancies) {
        this.currentVacancies = currentVacancies;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
    public List<AttributeAnswer> getJobRequirements() {
        return jobRequirements;
    }

    public void setJobRequirements(List<AttributeAnswer> jobRequirements) {
        this.jobRequirements = jobRequirements;
    }
}
