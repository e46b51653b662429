/*
 * Jackson data holder for one job application. It carries the application's ids, dates, score and
 * status, the attribute answers given, the nested job post and the available actions. Each is
 * mapped by property name through its getter and setter.
 */
package com.cyteria.app.domain.repository.api.model.applications;

import com.cyteria.app.domain.repository.api.model.experiments.models.AttributeOptions;
import com.cyteria.app.domain.repository.api.model.jobpost.JobPostDetails;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One job application. Unknown JSON fields are ignored. Missing strings, the boxed score,
 * jobPost and actions stay null. actions is the JSON object of action names to URLs, e.g.
 * {"withdrawn": "..."}. answers starts empty, so it is non-null unless setAnswers is given
 * null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Item {

    private String jobApplicationId;
    private String jobPostId;
    /**
     * Both dates are kept as the raw JSON strings; nothing here parses them.
     */
    private String applicationDate;
    private String employerId;
    private String modifiedOnDate;
    /**
     * Boxed, so a missing score can be told apart from a score of 0.
     */
    private Integer score;
    /**
     * Kept as whatever string the server sends; nothing here restricts its values.
     */
    private String status;
    /**
     * Jackson fills this from a JSON array of AttributeOptions objects. The setter stores the
     * given list without copying it.
     */
    private List<AttributeOptions> answers = new ArrayList<>();
    private JobPostDetails jobPost;
    /**
     * The values are typed Object because Jackson maps each JSON value to its natural Java type,
     * such as String, Integer, Map or List. Readers must check the type or cast.
     */
    private Map<String, Object> actions;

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

    public String getApplicationDate() {
        return applicationDate;
    }

    public void setApplicationDate(String applicationDate) {
        this.applicationDate = applicationDate;
    }

    public String getEmployerId() {
        return employerId;
    }

    public void setEmployerId(String employerId) {
        this.employerId = employerId;
    }

    public String getModifiedOnDate() {
        return modifiedOnDate;
    }

    public void setModifiedOnDate(String modifiedOnDate) {
        this.modifiedOnDate = modifiedOnDate;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AttributeOptions> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AttributeOptions> answers) {
        this.answers = answers;
    }

    public JobPostDetails getJobPost() {
        return jobPost;
    }

    public void setJobPost(JobPostDetails jobPost) {
        this.jobPost = jobPost;
    }

    public Map<String, Object> getActions() {
        return actions;
    }

    public void setActions(Map<String, Object> actions) {
        this.actions = actions;
    }
}
