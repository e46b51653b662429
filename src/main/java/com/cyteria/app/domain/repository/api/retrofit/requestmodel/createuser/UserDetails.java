/*
 * Builds the user payload that authMapper.createUser and UserMapper.updateUserDetails send, with
 * each field tied to a JSON name by JsonProperty. Besides the user and jobSeekerId it keeps six
 * Attribute lists: jobPreferences, profile, documents, skills, qualifications and experience. Each
 * list starts empty and is filled either by replacing it through a setter or by appending through
 * an add method. Getters return the stored list itself, so changes made through them show up in
 * the payload.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser;

import com.cyteria.app.domain.repository.api.model.jobpost.Attribute;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON properties are skipped when reading. Null fields, such as an unset user or
 * jobSeekerId, are left out when writing. The lists start empty, so they are written as empty
 * arrays unless set to null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserDetails {


    @JsonProperty("user")
    private User user;

    @JsonProperty("jobPreferences")
    private List<Attribute> jobPreferences = new ArrayList<>();

    @JsonProperty("profile")
    private List<Attribute> profile = new ArrayList<>();

    @JsonProperty("documents")
    private List<Attribute> documents = new ArrayList<>();

    @JsonProperty("skills")
    private List<Attribute> skills = new ArrayList<>();


    @JsonProperty("jobSeekerId")
    private String jobSeekerId;

    @JsonProperty("qualifications")
    private List<Attribute> qualifications = new ArrayList<>();

    @JsonProperty("experience")
    private List<Attribute> experience = new ArrayList<>();

    public List<Attribute> getProfile() {
        return profile;
    }

    /**
     * Stores the given list itself rather than a copy; after null is set here, addProfile throws
     * NullPointerException.
     */
    public void setProfile(List<Attribute> profile) {
        this.profile = profile;
    }

    public List<Attribute> getJobPreferences() {
        return jobPreferences;
    }

    public void setJobPreferences(List<Attribute> jobPreferences) {
        this.jobPreferences = jobPreferences;
    }

    public List<Attribute> getSkills() {
        return skills;
    }

    public void setSkills(List<Attribute> skills) {
        this.skills = skills;
    }


    public List<Attribute> getDocuments() {
        return documents;
    }

    public void setDocuments(List<Attribute> documents) {
        this.documents = documents;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getJobSeekerId() {
        return jobSeekerId;
    }

    public void setJobSeekerId(String jobSeekerId) {
        this.jobSeekerId = jobSeekerId;
    }

    public void addProfile(Attribute profile) {
        this.profile.add(profile);
    }

    public void addJobPreferences(Attribute jobPreferences) {
        this.jobPreferences.add(jobPreferences);
    }

    public List<Attribute> getQualifications() {
        return qualifications;
    }

    public void setQualifications(List<Attribute> qualifications) {
        this.qualifications = qualifications;
    }

    public List<Attribute> getExperience() {
        return experience;
    }

    public void setExperience(List<Attribute> experience) {
        this.experience = experience;
    }

    /**
     * addQualifications and addEducation both append to the same qualifications list, so an entry
     * added through either lands in qualifications.
     */
    public void addQualifications(Attribute qualification) {
        this.qualifications.add(qualification);
    }

    /**
     * addD0cument and addDocument do the same thing: each appends to documents.
     */
    public void addD0cument(Attribute document) {
        this.documents.add(document);
    }

    public void addEducation(Attribute education) {
        this.qualifications.add(education);
    }

    public void addDocument(Attribute documents) {
        this.documents.add(documents);
    }
}
