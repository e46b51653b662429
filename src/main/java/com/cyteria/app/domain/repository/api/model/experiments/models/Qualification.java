/*
 * Jackson maps id, name, institution and description through the accessors; no value is checked,
 * so empty strings are kept and, since NON_NULL drops only null, still written.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One education entry. With NON_NULL, null text fields are left out; id is always written and
 * defaults to 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Qualification extends DataType {

    /**
     * Primitive, so a missing id and a real id of 0 read the same, and 0 is sent when none was
     * set.
     */
    private int id;
    private String name;
    private String institution;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
