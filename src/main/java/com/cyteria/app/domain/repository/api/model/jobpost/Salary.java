/*
 * Wraps the single salary number of a JobPostDetails; no currency or period is held here, so those
 * meanings sit with callers.
 */
package com.cyteria.app.domain.repository.api.model.jobpost;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON fields are ignored. The boxed value stays null when the JSON leaves it out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Salary {

    private Integer value;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
