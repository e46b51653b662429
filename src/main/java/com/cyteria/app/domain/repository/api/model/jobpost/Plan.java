/*
 * Wraps the numeric plan id of a job post, read as JobPostDetails.plan; nothing here maps the id
 * to a name or a rule.
 */
package com.cyteria.app.domain.repository.api.model.jobpost;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON fields are ignored. The boxed planId stays null when the JSON leaves it out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Plan {

    private Integer planId;

    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }
}
