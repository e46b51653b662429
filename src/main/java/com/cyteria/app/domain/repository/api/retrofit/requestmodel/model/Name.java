package com.cyteria.app.domain.repository.api.retrofit.requestmodel.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Name of a job post employer user. Unknown JSON fields are ignored, and missing parts stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Name {

    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
