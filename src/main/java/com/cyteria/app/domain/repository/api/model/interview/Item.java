/*
 * Plain holder for one interview that Jackson fills through its setters, taking each key from the
 * accessor name, e.g. getJobApplicationId gives "jobApplicationId". Every field, ids and date-time
 * included, is a String, so nothing is parsed or checked on read, and callers that convert values
 * must handle null and malformed text.
 */
package com.cyteria.app.domain.repository.api.model.interview;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One interview. Unknown JSON fields are ignored, and any field the JSON leaves out stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Item {

    /**
     * Ids are compared as text, so "007" and "7" are different ids.
     */
    private String interviewId;
    private String status;
    /**
     * Kept exactly as received; no date parsing or time-zone handling happens here.
     */
    private String interviewDateTime;
    private String contactName;
    /**
     * As text, leading zeros and a leading plus sign survive, which a numeric type would drop.
     */
    private String contactNumber;
    private String address;
    /**
     * Like interviewId, these ids are text, and each is null when its key is absent.
     */
    private String jobApplicationId;
    private String jobPostId;
    private String jobSeekerId;
    private String employerId;
    private String instructions;
    /**
     * Free text; nothing restricts it to a known set of values.
     */
    private String type;

    public String getInterviewId() {
        return interviewId;
    }

    public void setInterviewId(String interviewId) {
        this.interviewId = interviewId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInterviewDateTime() {
        return interviewDateTime;
    }

    public void setInterviewDateTime(String interviewDateTime) {
        this.interviewDateTime = interviewDateTime;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getJobApplicationId() {
        return jobApplicationId;
    }

    public void setJobApplicationId(String jobApplicationId) {
        this.jobApplicationId = jobApplicationId;
    }

    public String getJobPostId() {
        return jobPostId;
    }

    public void setJobPostId(String jobPostId) {
        this.jobPostId = jobPostId;
    }

    public String getJobSeekerId() {
        return jobSeekerId;
    }

    public void setJobSeekerId(String jobSeekerId) {
        this.jobSeekerId = jobSeekerId;
    }

    public String getEmployerId() {
        return employerId;
    }

    public void setEmployerId(String employerId) {
        this.employerId = employerId;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
