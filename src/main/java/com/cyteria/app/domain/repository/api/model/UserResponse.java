/*
 * Jackson data holder for a login reply that maps role, user id and profile id by property name,
 * through its getters and setters.
 */
package com.cyteria.app.domain.repository.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Login response body. Unknown JSON fields are ignored, and any field the server leaves out stays
 * null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserResponse {

    private String role;
    /**
     * Jackson names the property after the getter, so getUserID maps to the JSON key userID, and
     * getProfileID maps to profileID in the same way.
     */
    private String userID;
    private String profileID;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getProfileID() {
        return profileID;
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }
}
