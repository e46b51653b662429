/*
 * Jackson-bound holder for the employer side of a job post, read as JobPostDetails.employer; it
 * holds a User, an Organisation and a numeric employerType with plain accessors and no checks, so
 * callers must handle any of them being null.
 */
package com.cyteria.app.domain.repository.api.model.jobpost;

import com.cyteria.app.domain.repository.api.retrofit.requestmodel.model.Organisation;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.model.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Employer of a job post. Unknown JSON fields are ignored. user, organisation and the boxed
 * employerType stay null when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Employer {

    private User user;
    private Organisation organisation;
    /**
     * Kept as a raw number; nothing here maps it to a name.
     */
    private Integer employerType;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Organisation getOrganisation() {
        return organisation;
    }

    public void setOrganisation(Organisation organisation) {
        this.organisation = organisation;
    }

    public Integer getEmployerType() {
        return employerType;
    }

    public void setEmployerType(Integer employerType) {
        this.employerType = employerType;
    }
}
