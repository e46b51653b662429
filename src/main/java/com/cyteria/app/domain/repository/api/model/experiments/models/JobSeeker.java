/*
 * Groups a job seeker's attribute answers into category lists alongside a user request model.
 * Every list starts empty and the user starts as a fresh instance, so getters return non-null
 * values unless a setter was given null. Setters keep the caller's list itself rather than a copy,
 * so later changes to that list show through here. Unknown JSON fields are ignored during
 * deserialization.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JobSeeker {

    /**
     * The only field with no default, so it stays null until set.
     */
    private String jobSeekerId;
    /**
     * Lists start empty, so a JSON document that lacks a category still yields an empty list
     * rather than null.
     */
    private List<AttributeAnswer> profile = new ArrayList<>();
    private List<AttributeAnswer> jobPreferences = new ArrayList<>();
    private List<AttributeAnswer> qualifications = new ArrayList<>();
    private List<AttributeAnswer> skills = new ArrayList<>();
    private List<AttributeAnswer> documents = new ArrayList<>();
    private List<AttributeAnswer> experience = new ArrayList<>();
    /**
     * This User is the createuser request model, not the User class in this package, hence the
     * fully qualified name.
     */
    private com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.User user = new com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.User();
    private List<AttributeAnswer> others = new ArrayList<>();

    public com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.User getUser() {
        return user;
    }

    /**
     * Passing null replaces the default instance, after which getUser returns null.
     */
    public void setUser(com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.User user) {
        this.user = user;
    }

    public List<AttributeAnswer> getProfile() {
        return profile;
    }

    public void setProfile(List<AttributeAnswer> profile) {
        this.profile = profile;
    }

    public List<AttributeAnswer> getJobPreferences() {
        return jobPreferences;
    }

    public void setJobPreferences(List<AttributeAnswer> jobPreferences) {
        this.jobPreferences = jobPreferences;
    }

    public String getJobSeekerId() {
        return jobSeekerId;
    }

    public void setJobSeekerId(String jobSeekerId) {
        this.jobSeekerId = jobSeekerId;
    }

    public List<AttributeAnswer> getExperience() {
        return experience;
    }

    public void setExperience(List<AttributeAnswer> experience) {
        this.experience = experience;
    }

    public List<AttributeAnswer> getSkills() {
        return skills;
    }

    public void setSkills(List<AttributeAnswer> skills) {
        this.skills = skills;
    }

    public List<AttributeAnswer> getDocuments() {
        return documents;
    }

    public void setDocuments(List<AttributeAnswer> documents) {
        this.documents = documents;
    }

    public List<AttributeAnswer> getOthers() {
        return others;
    }

    public void setOthers(List<AttributeAnswer> others) {
        this.others = others;
    }

    public List<AttributeAnswer> getQualifications() {
        return qualifications;
    }

    public void setQualifications(List<AttributeAnswer> qualifications) {
        this.qualifications = qualifications;
    }
}
